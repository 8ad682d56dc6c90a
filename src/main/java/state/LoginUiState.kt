package state

import com.lanrirex.saa.model.GroupResponse

/** One login result: an error, a tip, the group found by alias, or the groups of a phone number. */
class LoginUiState(
    val error: String? = null,
    val message: String? = null,
    val group: GroupResponse? = null,
    val groups: List<GroupResponse>? = null,
    val tel: String? = null
)
