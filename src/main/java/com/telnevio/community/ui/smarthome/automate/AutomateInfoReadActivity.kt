/*
 * Shows a new or existing automation in a read-only form: the name field and enable switch are
 * disabled, the delete button is hidden, and three vertical lists show the "if" conditions, the
 * "and" conditions and the actions. beforeInit reads the id and mode from intent extras, and
 * initView uses them to choose the title and decide whether to fetch data. In "modify" mode the
 * linkage is requested off the main thread and delivered on it. Its parts are then appended to the
 * three list fields that the adapters were built with, and each adapter is notified.
 */
package com.telnevio.community.ui.smarthome.automate

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kyleduo.switchbutton.SwitchButton
import com.telnevio.aihomelib.model.GHAction
import com.telnevio.aihomelib.model.GHCondition
import com.telnevio.aihomelib.model.GHLinkage
import com.telnevio.aihomelib.model.GHLinkageStatus
import com.telnevio.community.R
import com.telnevio.community.ui.base.BaseTopActivity
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import unnamed.ResultObserver
import io.reactivex.disposables.Disposable as SubscriptionHandle

class AutomateInfoReadActivity: BaseTopActivity() {
    var linkage: GHLinkage = GHLinkage()
    /**
     * Handed to the "if" condition adapter in setupRecyclerView and later filled in place by
     * loadLinkage, which then notifies that adapter.
     */
    var conditionIfList: ArrayList<GHCondition> = arrayListOf()
    var conditionAndList: ArrayList<GHCondition> = arrayListOf()
    var actionList: ArrayList<GHAction> = arrayListOf()

    /**
     * Empty when the extra is missing; an empty id selects the "new automation" title and makes
     * loadLinkage do nothing.
     */
    private var automateId: String = ""
    /**
     * Only "new" (switch shown on) and "modify" (fetch the linkage) change behaviour; any other
     * value leaves the form empty and the switch off.
     */
    private var funType: String = ""

    var conditionIfAdapter: AutomateConditionAdapter? = null
    var conditionAndAdapter: AutomateConditionAdapter? = null
    var actionAdapter: AutomateActionItemAdapter? = null

    override fun getLayoutId() = com.itgreal.home.R.layout.activity_automate

    override fun beforeInit(bundle: Bundle?) {
        automateId = intent.getStringExtra("automateId") ?: ""
        funType = intent.getStringExtra("funType") ?: ""
    }

    override fun initView(bundle: Bundle?) {
        if (automateId != "") {
            setTopTitle(com.itgreal.home.R.string.automate_info)
        }
        else {
            setTopTitle(com.itgreal.home.R.string.new_automate)
        }
        // The name cannot be typed here; it is only filled from the fetched linkage.
        findViewById<EditText>(R.id.custom_name).isFocusable = false

        findViewById<Button>(R.id.automate_btn_delete).visibility = View.GONE
        findViewById<ScrollView>(R.id.automate_layout).setPadding(0, 0, 0, 0)

        // Disabled so the enable state is visible but cannot be changed from this screen.
        findViewById<SwitchButton>(R.id.auto_switch_btn).isEnabled = false

        if (funType == "new") {
            findViewById<SwitchButton>(R.id.auto_switch_btn).isChecked = true
        }

        if (funType == "modify") {
            // Called before the adapters exist; the result arrives through the main-thread
            // scheduler, so onNext runs only after initView has returned, and its null-safe
            // adapter calls skip any adapter that is still missing.
            loadLinkage()
        }

        setupRecyclerView(AutomateInfoActivity.EditSection.ConditionIf)
        setupRecyclerView(AutomateInfoActivity.EditSection.ConditionAnd)
        setupRecyclerView(AutomateInfoActivity.EditSection.Action)
    }

    private fun loadLinkage() {
        if (automateId != "") {
            mService.getLinkageInfo(automateId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<GHLinkage>() {
                    override fun onNext(it: GHLinkage) {
                        linkage = it
                        // The first child of the root condition holds the "if" conditions;
                        // getOrNull and the null-safe chain turn a missing tree or a missing child
                        // into an empty list. For example, a root with only one child fills
                        // conditionIfList and leaves conditionAndList empty.
                        conditionIfList.addAll(it.condition?.children?.getOrNull(0)?.children?.toMutableList() as? ArrayList<GHCondition> ?: arrayListOf())
                        conditionAndList.addAll(it.condition?.children?.getOrNull(1)?.children?.toMutableList() as? ArrayList<GHCondition> ?: arrayListOf())
                        actionList.addAll(it.actions?.toMutableList() as? ArrayList<GHAction> ?: arrayListOf())

                        findViewById<EditText>(R.id.custom_name).setText(linkage.name)

                        // Only an enabled linkage turns the switch on; otherwise it keeps the
                        // state set in initView, which is off in modify mode.
                        if (linkage.status == GHLinkageStatus.Enable) {
                            findViewById<SwitchButton>(R.id.auto_switch_btn).isChecked = true
                            setAutoSwitchChecked(true)
                        }

                        actionAdapter?.notifyDataSetChanged()
                        conditionAndAdapter?.notifyDataSetChanged()
                        conditionIfAdapter?.notifyDataSetChanged()
                    }

                    override fun onError(e: Throwable) {
                        // On failure only the message is shown as a toast, and the lists stay
                        // empty.
                        showToast(e.message)
                    }

                    override fun onSubscribe(d: SubscriptionHandle) {
                        disposables.add(d)
                    }

                    override fun onComplete() {
                    }
                })
        }
    }

    private fun setupRecyclerView(listType: AutomateInfoActivity.EditSection) {
        // A new layout manager is built on every call because RecyclerView does not let one
        // LayoutManager be attached to two lists at once.
        val manager = LinearLayoutManager(applicationContext)
        manager.orientation = RecyclerView.VERTICAL
        when(listType) {
            AutomateInfoActivity.EditSection.ConditionIf -> {
                val list = findViewById<SwipeRecyclerView>(R.id.automate_condition_if_list)

                // Both condition lists use AutomateConditionAdapter and differ only in the list
                // and the section value passed in.
                conditionIfAdapter = AutomateConditionAdapter(conditionIfList, mService, AutomateInfoActivity.EditSection.ConditionIf)
                list.adapter = conditionIfAdapter
                list.layoutManager = manager
            }
            AutomateInfoActivity.EditSection.ConditionAnd -> {
                val list = findViewById<SwipeRecyclerView>(R.id.automate_condition_and_list)

                conditionAndAdapter = AutomateConditionAdapter(conditionAndList, mService, AutomateInfoActivity.EditSection.ConditionAnd)
                list.adapter = conditionAndAdapter
                list.layoutManager = manager
            }
            AutomateInfoActivity.EditSection.Action -> {
                val list = findViewById<SwipeRecyclerView>(R.id.automate_action_list)

                actionAdapter = AutomateActionItemAdapter(actionList, mService)
                list.adapter = actionAdapter
                list.layoutManager = manager
            }
        }
    }

    fun setAutoSwitchChecked(checked: Boolean) {
    }
}
