/*
 * Shows a list of message rows for one message type taken from the launch extras, and falls back
 * to the message-center type when none is given. initView stores the type in the view model, sets
 * the title from it and builds the adapter over the view model's dataList. initData shows the
 * loading state and asks the view model for either the center list or a typed list, and
 * startObserve copies each non-empty result into dataList and redraws. mMessageType must be set
 * before initData reads it, and the lateinit mAdapter must be built before the observer or a click
 * uses it.
 */
package com.quaranor.zhaocaimao.ui.message

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.jump.JumpManager
import com.quaranor.zhaocaimao.model.HomeFeedItemBean
import com.quaranor.zhaocaimao.ui.base.BaseVMActivity
import com.quaranor.zhaocaimao.view.DefaultLoadingView
import com.quaranor.zhaocaimao.view.SugarAdapterFactory
import com.quaranor.zhaocaimao.view.adapterBuild
import com.quaranor.zhaocaimao.view.sugaradapter.SugarAdapter
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder
import org.koin.androidx.viewmodel.ext.android.viewModel

@Route(path = "/jump/messagelist")
class MessageListActivity : BaseVMActivity<MessageListViewModel>() {

    private val mViewModel: MessageListViewModel by viewModel()

    private lateinit var mAdapter: SugarAdapter

    override fun getLayoutResId(): Int = R.layout.activity_message_list

    private fun getMessageListActivityTitle(): String {
        // Any type not listed here, including an unexpected extra value, gets the same generic
        // title as the center type.
        return when (mViewModel.mMessageType) {
            MESSAGE_TYPE_MESSAGE -> "消息"
            MESSAGE_TYPE_SYS_MESSAGE -> "系统消息"
            MESSAGE_TYPE_SERVICE_MESSAGE -> "服务消息"
            MESSAGE_TYPE_VERIFY_MESSAGE -> "审核消息"
            MESSAGE_TYPE_TRANSACTION_MESSAGE -> "喵币通知"
            else -> "消息"
        }
    }

    override fun initView() {

        // If the extras or the key are missing, the type becomes MESSAGE_TYPE_MESSAGE, so opening
        // the screen with no arguments shows the message center.
        mViewModel.mMessageType = intent.extras?.getString(MESSAGE_TYPE_KEY) ?: MESSAGE_TYPE_MESSAGE

        initTitleBar(getMessageListActivityTitle())

        initRecyclerView()

    }

    override fun initData() {
        findViewById<DefaultLoadingView>(R.id.default_loading_view)
            .showLoadingStatus()


        // Only the center type uses getMessageCenterList; every other value, known or not, is
        // loaded through getMessageList.
        if (mViewModel.mMessageType == MESSAGE_TYPE_MESSAGE) {
            mViewModel.getMessageCenterList()
        } else {
            mViewModel.getMessageList()
        }
    }

    override fun startObserve() {
        mViewModel.dataListLiveData.observe(this, Observer {
            // A null or empty result shows the no-data state and leaves dataList and the adapter
            // as they were, so rows from an earlier result stay in the list.
            if (it.isNullOrEmpty()) {
                findViewById<DefaultLoadingView>(R.id.default_loading_view)
                    .showNoDataStatus()
            } else {
                findViewById<DefaultLoadingView>(R.id.default_loading_view)
                    .dissMissLoadingView()
                // The adapter was built on this same list object, so it is refilled in place;
                // assigning a new list would leave the adapter showing the old one.
                mViewModel.dataList.clear()
                mViewModel.dataList.addAll(it)

                mAdapter.notifyDataSetChanged()
            }
        })
    }

    private fun initRecyclerView() {

        val sugarAdapterBuild = SugarAdapterFactory.makeAdapterBuild(mViewModel.dataList)
            .add(MessageListItemHolder::class.java, SugarHolder.OnCreatedCallback<MessageListItemHolder> {
                // The listener reads the holder's mData when the tap happens, so a recycled holder
                // acts on the row it currently shows.
                it.itemView.setOnClickListener { _ ->

                    if(it.mData.any is HomeFeedItemBean){
                        if(((it.mData.any) as HomeFeedItemBean).cardType == "messageType"){

                            // A "messageType" row opens another instance of this screen with the
                            // row's type as the extra; for example, type "1" opens the
                            // system-message list.
                            ARouter.getInstance().build("/jump/messagelist")
                                .withString(MESSAGE_TYPE_KEY,((it.mData.any) as HomeFeedItemBean).type)
                                .navigation()

                        }else if(((it.mData.any) as HomeFeedItemBean).cardType == "systemCardType"){
                            JumpManager.jump(((it.mData.any) as HomeFeedItemBean).action?.url)
                        }

                        ((it.mData.any) as HomeFeedItemBean).messageCount = ""

                        // messageCount has just been emptied for every HomeFeedItemBean row,
                        // whatever its cardType, and the rebind makes the badge show that cleared
                        // value.
                        mAdapter.notifyDataSetChanged()
                    }

                }
            })

        mAdapter = sugarAdapterBuild.adapterBuild()


        val recyclerView = findViewById<RecyclerView>(R.id.activity_message_recycler_view)
        // The safe call means no layout manager or adapter is set if the layout has no such view.
        recyclerView?.run {
            layoutManager = LinearLayoutManager(this@MessageListActivity)
            adapter = mAdapter
        }
    }
}
