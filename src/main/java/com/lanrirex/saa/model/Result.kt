/*
 * Sealed outcome type in which Success holds non-null data and Error holds an exception.
 */
package com.lanrirex.saa.model

sealed class Result<out T> {
    data class Success<out T : Any>(val data: T) : Result<T>()
    data class Error(val exception: Exception) : Result<Nothing>()

    /**
     * The when needs no else branch because the sealed class has only these two subclasses.
     */
    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
        }
    }
}
