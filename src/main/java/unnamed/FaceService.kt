package unnamed

import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHLoginResult
import com.telnevio.communitylib.model.addVisitor
import com.telnevio.communitylib.model.deleteFamilyFace
import io.reactivex.Observable

/**
 * Members NCService adds over GHService and the community interfaces: binding a phone number after a
 * WeChat sign-in, the current apartment's gateway id and EZVIZ token (NCService implements these),
 * and the family-face and visitor calls.
 */
interface FaceService {

    fun bindPhoneNumber(accountString: String?, mobileArea: String?, smsCode: String?, password: String?, token: String): Observable<GHLoginResult>

    fun fetchGatewayId(): Observable<String>

    fun getYsAccessToken2(platformId: String): Observable<String>

    /**
     * Removes a family member's face (DELETE /users/members/{familyId}/face); the member's phone and
     * an SMS code confirm it.
     */
    fun updateDeviceInfo(mobilePhone: String?, smsCode: String?, familyId: String): Observable<Unit> =
        WebApi.deleteFamilyFace(mobilePhone, smsCode, familyId)

    /**
     * Invites a visitor (POST /users/inviteRecord); times are epoch-millisecond strings. The
     * returned visitor record is not passed on.
     */
    fun submitVisitorInfo(name: String?, phone: String?, number: String?, plateNumber: String?, startTime: String?, expireTime: String?): Observable<Unit> =
        WebApi.addVisitor(name, phone, number, plateNumber, startTime, expireTime).map { }
}
