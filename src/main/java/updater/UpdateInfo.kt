package updater

import android.os.Parcel
import android.os.Parcelable

/**
 * A newer app version and its download: strategy 1 is a forced update. downId is the
 * DownloadManager id once the download has started (0 before).
 */
class UpdateInfo(
    val versionName: String?,
    val content: String,
    val packageUrl: String,
    val strategy: Int,
    val title: String = versionName ?: "",
    var downId: Long = 0L
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(versionName)
        parcel.writeString(content)
        parcel.writeString(packageUrl)
        parcel.writeInt(strategy)
        parcel.writeString(title)
        parcel.writeLong(downId)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<UpdateInfo> {
        override fun createFromParcel(parcel: Parcel) = UpdateInfo(
            parcel.readString(), parcel.readString() ?: "", parcel.readString() ?: "",
            parcel.readInt(), parcel.readString() ?: "", parcel.readLong()
        )

        override fun newArray(size: Int) = arrayOfNulls<UpdateInfo>(size)
    }
}
