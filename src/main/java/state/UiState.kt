package state

import com.lanrirex.saa.model.VersionResponse

/** One version-check result: a message, an error, or the newer version found. */
class UiState(
    val message: String? = null,
    val errorMessage: String? = null,
    val versionResponse: VersionResponse? = null
)
