/*
 * Shows the privacy notice, turns the user agreement and privacy policy titles in its text into
 * colored links without underline that open BrowserActivity, and ignores the back key so the user
 * must choose. Agree returns RESULT_OK to the caller and finishes; exit finishes every tracked
 * activity and kills the process.
 */
package com.telnevio.community.ui.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.itgreal.home.R
import com.telnevio.community.R as CommunityR
import com.telnevio.community.ui.BrowserActivity
import com.telnevio.community.util.ActivityStackManager
import unnamed.IntentKey

class PrivacyPolicyToastActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)
        val privacyPolicy = SpannableStringBuilder()
        val privacyTest = getString(R.string.text_privacy_policy)
        val privacyTestAgreement = getString(R.string.user_agreement)
        // indexOf gives -1 when a title is absent from the text, and setSpan then throws, so
        // text_privacy_policy must contain both titles.
        val startPrivacyAgreement: Int = privacyTest.indexOf(privacyTestAgreement)
        val privacyTestAgreement2 = getString(R.string.privacy_policy)
        val startPrivacyAgreement2: Int = privacyTest.indexOf(privacyTestAgreement2)

        // 将用户协议和隐私政策文字设置为可点击的链接
        privacyPolicy.append(privacyTest)
        // Placed below over the privacy_policy title; it opens BrowserActivity with a title and
        // page URL passed as extras.
        val userAgreementSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(applicationContext, BrowserActivity::class.java)
                intent.putExtra(IntentKey.TITLE.key, getString(R.string.privacy_policy))
                intent.putExtra(
                    IntentKey.URL.key,
                    "https://app.example/privacy_policy/community/ua-cn.html"
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }

            // 不要有下划线
            override fun updateDrawState(ds: TextPaint) {
                // super applies the link color and underline first, and the next line then clears
                // only the underline.
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }
        // Placed below over the user_agreement title.
        val privacyPolicySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(applicationContext, BrowserActivity::class.java)
                intent.putExtra(IntentKey.TITLE.key, getString(R.string.user_agreement))
                intent.putExtra(
                    IntentKey.URL.key,
                    "https://app.example/privacy_policy/community/user-privacy-cn.html"
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }

            // 不要有下划线
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }
        // Both color spans use standard_main and take over from the link color the clickable spans
        // set. Each range gets its own instance, because setting the same span object again moves
        // it to the new range instead of adding a second one.
        val foregroundColorSpan1 =
            ForegroundColorSpan(resources.getColor(R.color.standard_main))
        val foregroundColorSpan2 =
            ForegroundColorSpan(resources.getColor(R.color.standard_main))

        // Each span covers the whole title as found in the text, e.g. start 10 of a 14-character
        // title gives end 24.
        privacyPolicy.setSpan(
            userAgreementSpan,
            startPrivacyAgreement2,
            startPrivacyAgreement2 + privacyTestAgreement2.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        privacyPolicy.setSpan(
            privacyPolicySpan,
            startPrivacyAgreement,
            startPrivacyAgreement + privacyTestAgreement.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        privacyPolicy.setSpan(
            foregroundColorSpan1, startPrivacyAgreement,
            startPrivacyAgreement + privacyTestAgreement.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        privacyPolicy.setSpan(
            foregroundColorSpan2, startPrivacyAgreement2,
            startPrivacyAgreement2 + privacyTestAgreement2.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the links
        // do not respond.
        findViewById<TextView>(CommunityR.id.showCustom)!!.movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(CommunityR.id.showCustom)!!.text = privacyPolicy

        findViewById<TextView>(CommunityR.id.exit)!!.setOnClickListener {
            // Finishes every activity tracked by ActivityStackManager, then kills this process
            // outright.
            ActivityStackManager.getInstance().finishAllActivities()
            android.os.Process.killProcess(android.os.Process.myPid())
        }

        findViewById<TextView>(CommunityR.id.agree)!!.setOnClickListener {
            // RESULT_OK is how the caller learns of consent, since the back key never returns a
            // result.
            setResult(RESULT_OK)
            finish()
        }

    }

    /**
     * Left empty, so the back key neither finishes the activity nor sets a result.
     */
    override fun onBackPressed() {
        // 不进行操作（丢弃返回事件）
    }
}
