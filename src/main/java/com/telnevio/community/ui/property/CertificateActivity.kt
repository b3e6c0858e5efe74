/*
 * Runs a property certification form showing the community's name and logo, the user's phone
 * number, a property chosen in another screen, an owner name and an SMS code. Intent extras read
 * in initData supply the auth type and the community and customer ids used by initView, the
 * community request and the house chooser. The chosen property comes back through onActivityResult
 * into selectedAssetsId. onSubmitClick checks it along with both text fields before
 * submitCertificate sends an apartment certification. On success the apartment screen is brought
 * forward and the certification screens are closed.
 */
package com.telnevio.community.ui.property

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.itgreal.home.R
import com.telnevio.aihomelib.model.GHVerifyType
import com.telnevio.community.R.id
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.widget.MyCustomEditText
import com.telnevio.community.ui.widget.RoundAngleImageView
import com.telnevio.community.util.ActivityStackManager
import com.telnevio.community.util.ImageUtility
import com.telnevio.communitylib.model.CHAssetsPropertiesR
import com.telnevio.communitylib.model.CHAssetsType
import com.telnevio.communitylib.model.CHCommunity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.Unit

import unnamed.IntentKey
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class CertificateActivity : BaseTopActivity() {

    /**
     * Compared with the AUTH_APARTMENT and AUTH_PARK keys in initView; any other value, null
     * included, sets no title and no chooser.
     */
    private var authType: String? = null
    private var communityId: String? = null
    private var customerId: String? = null
    /**
     * Set only from the house chooser's result; while null, submission is refused.
     */
    private var selectedAssetsId: String? = null
    private var communityLogoUrl: String? = null
    private var communityName: String? = null

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        authType = intent.getStringExtra(IntentKey.VALUE.key)
        communityId = intent.getStringExtra(IntentKey.COMMUNITY_ID.key)
        customerId = intent.getStringExtra(IntentKey.CUSTOMER_ID.key)
    }

    /**
     * Any OK result is taken as the house choice, since the chooser is the only activity started
     * for a result; the name is shown even when null, clearing the text, but selectedAssetsId
     * keeps its old value unless an assetsId comes back.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val choosedName = data?.getStringExtra("name")
            findViewById<TextView>(id.text_choosed_property).text = choosedName
            findViewById<TextView>(id.text_choosed_property)
                .setTextColor(getColor(R.color.general_title))
            data?.getStringExtra("assetsId")?.apply {
                selectedAssetsId = this
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        loadCommunityInfo()

        findViewById<TextView>(id.text_phone_number).text = ncService.currentUserInfo?.loginName

        // Only the apartment type makes the property field open the chooser, so with the park type
        // selectedAssetsId stays null and onSubmitClick always stops at the empty-info toast.
        if (authType.equals(IntentKey.AUTH_APARTMENT.key)) {
            setTopTitle(R.string.residential_certification)
            findViewById<TextView>(id.text_choosed_property).setOnClickListener {
                openHouseChooser(it)
            }
        } else if (authType.equals(IntentKey.AUTH_PARK.key)) {
            setTopTitle(R.string.parking_certification)
        }

        // The edit field takes its SMS request from this provider; onFinish does nothing here.
        findViewById<MyCustomEditText>(id.edit_verification).setCertifyProvider(object :
            MyCustomEditText.CertifyProvider {
            override fun getCertifyObservable(): Observable<Unit> {
                    return _createCertifyObservable()!!
                }

            override fun onFinish() {}
        })

        findViewById<Button>(id.btn_certificate).setOnClickListener {
            onSubmitClick(it)
        }
    }

    private fun loadCommunityInfo() {

        showProgress()

        // The disposable is kept in disposables through onSubscribe, and the spinner is hidden in
        // onNext or onError.
        ncService
            .getCommunityInfo(communityId, customerId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<CHCommunity> {
                override fun onNext(t: CHCommunity) {

                    communityLogoUrl = t.customerLogoUrl
                    communityName = t.name

                    // Name and logo are applied only when present, so a missing value leaves what
                    // the layout already shows.
                    if (communityName != null) {
                        findViewById<TextView>(id.text_community_name).text = communityName
                    }

                    if (communityLogoUrl != null) {
                        ImageUtility.displayImage(
                            findViewById<RoundAngleImageView>(id.community_icon),
                            communityLogoUrl,
                            1
                        )
                    }

                    dismissProgress()
                }

                override fun onError(e: Throwable) {
                    showToast(e.message)
                    dismissProgress()
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onComplete() {}
            })
    }

    /**
     * Observable.create defers the SMS request, so nothing is sent until something subscribes, and
     * each subscription sends a new request; returns null when ncService is null.
     */
    private fun _createCertifyObservable(): Observable<Unit>? {

        if (ncService != null) {
            return Observable.create {
                subscribeCertify(it)
            }
        }

        return null
    }

    private fun subscribeCertify(emitter: ObservableEmitter<Unit>) {

        // Without subscribeOn the request starts on whichever thread subscribes; only the results
        // move to the main thread.
        ncService
            .getSmsVerifyCode(
                ncService.currentUserInfo?.loginName,
                ncService.currentUserInfo?.mobileArea, null, GHVerifyType.Certificate
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Unit> {
                // Items are dropped; the emitter only ever receives completion or an error.
                override fun onNext(t: Unit) {

                }

                override fun onError(e: Throwable) {
                    // The emitter gets a new Throwable with no message, so the subscriber learns
                    // only that the request failed; the real message appears as a toast here.
                    emitter.onError(Throwable())
                    showToast(e.message)
                }

                override fun onComplete() {
                    emitter.onComplete()
                    showToast(getString(R.string.login_verification_success))
                }

                override fun onSubscribe(d: Disposable) {}
            })
    }

    private fun openHouseChooser(view: View) {
        val intent = Intent(this, ChooseHouseActivity::class.java)
        intent.putExtra(IntentKey.COMMUNITY_ID.key, communityId)
        intent.putExtra(IntentKey.CUSTOMER_ID.key, customerId)
        // Request code 1 is not checked in onActivityResult, which accepts any OK result.
        startActivityForResult(intent, 1)
    }

    private fun onSubmitClick(view: View) {
        // Example: with a house picked and a name typed but the code field blank, the toast shows
        // and nothing is sent.
        if (selectedAssetsId == null || findViewById<EditText>(id.owner_name).text.toString()
                .isBlank() || findViewById<MyCustomEditText>(id.edit_verification).getEditText().text.toString()
                .isBlank()
        ) {
            showToast(R.string.certificate_info_empty_tip)
            return
        }
        submitCertificate()
    }

    private fun submitCertificate() {

        showProgress()

        // The asset type is Apartment whichever auth type opened the screen; owner name, code and
        // asset id come from the form, the login name from the session.
        ncService
            .getAssetsProperties(
                findViewById<EditText>(id.owner_name).text.toString(),
                ncService.currentUserInfo?.loginName,
                findViewById<MyCustomEditText>(id.edit_verification).getEditText().text.toString(),
                CHAssetsType.Apartment,
                selectedAssetsId
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<CHAssetsPropertiesR> {
                override fun onNext(t: CHAssetsPropertiesR) {}
                override fun onError(e: Throwable) {
                    dismissProgress()
                    showToast(e.message)
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                // Success is signalled by completion alone, since onNext ignores the response.
                override fun onComplete() {

                    dismissProgress()

                    showToast(R.string.certificate_successfully)

                    val intent = Intent(applicationContext, ApartmentActivity::class.java)

                    // REORDER_TO_FRONT brings an existing ApartmentActivity instance forward
                    // instead of stacking a new one.
                    intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT

                    startActivity(intent)

                    ActivityStackManager.getInstance().finishCertificateActivities()
                }
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_properties_certification
    }
}
