/*
 * Lets the user pick a phone area code from a list grouped by pinyin initial, and returns the
 * chosen tel as the activity result. The list is filled from the remote service, or from the
 * bundled zone.json asset when there is no service or the call fails. After loading, a
 * letter-to-position map lets the side letter bar jump to a group, and scrolling updates the bar's
 * highlighted letter. Entries for CN, TW, HK and MO are also copied into the shared PhoneAreaCodes
 * list.
 */
package com.telnevio.community.ui.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.itgreal.home.R
import com.telnevio.aihomelib.model.GHPhoneAreaCode
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.login.adapter.PhoneZoneNumAdapter
import com.telnevio.community.ui.widget.GuideLineView
import com.telnevio.community.ui.widget.decoration.PhoneZoneNumItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import unnamed.IntentKey
import unnamed.PhoneAreaCodes

class PhoneZoneNumActivity : BaseTopActivity() {

    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recycle_view)!! }
    private val guideLine by lazy { findViewById<GuideLineView>(R.id.guide_line)!! }

    private lateinit var itemDecoration: PhoneZoneNumItemDecoration
    private lateinit var adapter: PhoneZoneNumAdapter

    /**
     * Code passed in by the caller under IntentKey.VALUE; the adapter uses it to mark the current
     * choice.
     */
    private var selectedCode: String? = null
    /**
     * Backing list shared with the adapter by reference; index 0 is an all-null placeholder and
     * the rest is sorted by pinyin.
     */
    private val areaCodes = ArrayList<GHPhoneAreaCode>()
    /**
     * Maps a letter slot to the first list position of that letter: 0 is the top, 1 is A and 26 is
     * Z.
     */
    private val letterIndexMap = HashMap<Int, Int>()
    private var areaCodesDisposable: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.layout_login_phone_zone
    }

    override fun initData(savedInstanceState: Bundle?) {
        if (intent.hasExtra(IntentKey.VALUE.key)) {
            selectedCode = intent.getStringExtra(IntentKey.VALUE.key)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Toolbar
        setTopTitle(getString(R.string.choose_phone_zone_title))

        // Adapter
        adapter = PhoneZoneNumAdapter(R.layout.item_phone_zone_dto, areaCodes)
        adapter.selectedTel = selectedCode
        // Views and data
        recyclerView.adapter = adapter
        LinearLayoutManager(applicationContext).apply {
            orientation = RecyclerView.VERTICAL
            recyclerView.layoutManager = this
        }
        itemDecoration = PhoneZoneNumItemDecoration(applicationContext)
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val firstVisibleItemPos =
                    (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                // When the top visible row starts a group, the bar highlights that group's letter;
                // e.g. a pinyin starting with "f" gives 'F', slot 70 - 65 + 1 = 6. A null pinyin
                // returns early.
                if (adapter.isGroupBoundary(firstVisibleItemPos, true)) {
                    val pinyin = areaCodes[firstVisibleItemPos].pinyin?.uppercase(Locale.getDefault()) ?: return
                    val chars = pinyin.toCharArray()
                    val firstChar = chars[0]
                    val indexInArray = firstChar.code - 'A'.code + 1
                    guideLine.mSelectItem = indexInArray
                }
            }
        })
        guideLine.listener = (object : GuideLineView.GuideLetterChangeListener {
            override fun onLetterChanged(letterIndex: Int) {
                // A letter with no entries has no key, so tapping it does nothing.
                letterIndexMap[letterIndex]?.let {
                    recyclerView.scrollToPosition(it)
                }
            }
        })
        adapter.listener = (object : PhoneZoneNumAdapter.OnZoneSelectListener {
            override fun onZoneSelected(data: GHPhoneAreaCode?) {
                // Returns the tel under the same key the caller used for the current code; a null
                // selection puts a null extra.
                Intent().apply {
                    putExtra(IntentKey.VALUE.key, data?.tel)
                    setResult(Activity.RESULT_OK, this)
                }
                this@PhoneZoneNumActivity.finish()
            }
        })
        resetData()
    }

    /**
     * Both lists are cleared before loading, so a reload does not duplicate entries.
     */
    private fun resetData() {
        areaCodes.clear()
        PhoneAreaCodes.phoneAreaCodes.clear()
        fetchRemoteCodes()
    }

    private fun loadLocalData() {
        val reader: BufferedReader
        // zone.json must be a JSON array whose objects all have short, name, en, tel and pinyin;
        // getString throws JSONException when a key is missing.
        reader = BufferedReader(InputStreamReader(assets.open("zone.json")))
        val sb = StringBuilder()
        val lines = reader.readLines()
        for (line: String in lines) {
            sb.append(line)
        }

        // Parse
        val arr = JSONArray(sb.toString())
        // The placeholder keeps position 0; compareValues orders null before any string, so its
        // null pinyin keeps it at index 0 after sorting.
        areaCodes.add(GHPhoneAreaCode(null, null, null, null, null, null)) // 占位
        for (i in 0 until arr.length()) {
            val obj = arr.getJSONObject(i)
            val zoneDto = GHPhoneAreaCode(
                i.toString(),
                obj.getString("short"),
                obj.getString("name"),
                obj.getString("en"),
                obj.getString("tel"),
                obj.getString("pinyin")
            )
            areaCodes.add(zoneDto)
            // Only these four region codes go into the shared PhoneAreaCodes list.
            if (listOf("CN", "TW", "HK", "MO").contains(obj.getString("short"))) {
                PhoneAreaCodes.phoneAreaCodes.add(zoneDto)
            }
        }
        if (areaCodes.size > 1) {
            areaCodes.sortWith { o1, o2 ->
                compareValues(o1.pinyin, o2.pinyin)
            }
        }
    }

    private fun fetchRemoteCodes() {
        // With no service the list comes from the bundled zone.json asset.
        if (ncService == null) {
            loadLocalData()
            buildLetterIndex()
            return
        }
        // The loading indicator shown here is hidden by either the error callback or the
        // completion callback.
        showLoading()
        areaCodes.clear()
        PhoneAreaCodes.phoneAreaCodes.clear()
        areaCodesDisposable = ncService!!.getPhoneAreaCodes()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                // onNext fills and sorts the list but does not notify the adapter; that happens on
                // completion, after the letter index is built.
                areaCodes.add(GHPhoneAreaCode(null, null, null, null, null, null))
                areaCodes.addAll(it)
                it.forEach { dto ->
                    if (listOf("CN", "TW", "HK", "MO").contains(dto.enShort)) {
                        PhoneAreaCodes.phoneAreaCodes.add(dto)
                    }
                }
                if (areaCodes.size > 1) {
                    areaCodes.sortWith { o1, o2 ->
                        compareValues(o1.pinyin, o2.pinyin)
                    }
                }
            }, {
                // On failure the error message is shown and the list falls back to the bundled
                // asset.
                hideLoading()
                showToast(it.message)
                loadLocalData()
                buildLetterIndex()
                adapter.notifyDataSetChanged()
            }, {
                hideLoading()
                buildLetterIndex()
                adapter.notifyDataSetChanged()
            })
    }

    /**
     * Scans the sorted list once and records the first position of each new initial; e.g. pinyins
     * a, a, b at positions 1 to 3 give slot 1 to 1 and slot 2 to 3. It skips the placeholder and
     * entries without pinyin, and it must run after sorting.
     */
    private fun buildLetterIndex() {
        letterIndexMap.clear()
        letterIndexMap[0] = 0
        var previousLetter = '#'
        for (i in 1 until areaCodes.size) {
            val pinYin = areaCodes[i].pinyin
                ?.uppercase(Locale.getDefault()) ?: continue
            val letter = pinYin.toCharArray()[0]
            if (letter != previousLetter) {
                previousLetter = letter
                val indexInArray = letter.code - 'A'.code + 1
                letterIndexMap[indexInArray] = i
            }
        }
    }

    override fun onDestroy() {
        // Disposing cancels a pending fetch so its callbacks do not reach the views of a destroyed
        // activity.
        areaCodesDisposable?.dispose()
        areaCodesDisposable = null
        super.onDestroy()
    }

}
