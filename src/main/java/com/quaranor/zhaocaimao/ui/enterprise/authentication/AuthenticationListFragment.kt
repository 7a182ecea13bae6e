/*
 * Shows the authentication list in a RecyclerView that is fed by AuthenticationModel. initView
 * builds the adapter over the view model's dataList and shows a loading view. initData asks the
 * view model to load. startObserve hides the loading view on each result, then either shows the
 * empty layout or appends the items to the shared list and refreshes the adapter. A refresh signal
 * from the app variable service starts another load, and the next button routes to the enterprise
 * adviser screen.
 */
package com.quaranor.zhaocaimao.ui.enterprise.authentication

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.service.AppService
import com.quaranor.zhaocaimao.ui.base.BaseVMFragment
import com.quaranor.zhaocaimao.ui.message.MessageMoreHolder
import com.quaranor.zhaocaimao.view.DefaultLoadingView
import com.quaranor.zhaocaimao.view.sugaradapter.SugarAdapter
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder
import org.koin.androidx.viewmodel.ext.android.viewModel

class AuthenticationListFragment : BaseVMFragment<AuthenticationModel>() {
    private var mAdapter: SugarAdapter? = null
    val mViewModel: AuthenticationModel by viewModel()
    override fun getLayoutResId(): Int {
        return R.layout.authentication_list_fragment
    }

    override fun initView() {
        initTitleBar("认证列表")
        requireView().findViewById<RecyclerView>(R.id.authentication_list_recycler_view).layoutManager = LinearLayoutManager(activity)
        // The adapter wraps mViewModel.dataList itself, so edits to that list appear only after
        // notifyDataSetChanged.
        mAdapter = SugarAdapter.Builder.with(mViewModel.dataList)
                .add(AuthenticationListItemHolder::class.java)
                .add(MessageMoreHolder::class.java)
                .build()
        mAdapter?.addDispatcher(HomeItemBean::class.java, object : SugarAdapter.Dispatcher<HomeItemBean>() {
            override fun dispatch(data: HomeItemBean): Class<out SugarHolder<*>> {
                // Items whose type is "more" use MessageMoreHolder, and any other type, including
                // null, uses AuthenticationListItemHolder.
                return when(data.type){
                    "more"-> MessageMoreHolder::class.java
                    else-> AuthenticationListItemHolder::class.java
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.authentication_list_recycler_view).adapter = mAdapter

        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener {
            ARouter.getInstance().build("/jump/enterprise_adviser")
                    .withString("PATH_ACTIVITY_KEY", "/jump/enterprise_adviser")
                    .navigation()
        }
        // The button is made visible here and again in the empty case, so it shows whether or not
        // items arrive.
        requireView().findViewById<Button>(R.id.btn_next).visibility = View.VISIBLE
        requireView().findViewById<DefaultLoadingView>(R.id.default_loading_view).showLoadingStatus()
    }

    override fun initData() {
        mViewModel.getAuthenticationListData()
    }

    override fun startObserve() {
        mViewModel.dataListLiveData.observe(this, Observer{
            requireView().findViewById<DefaultLoadingView>(R.id.default_loading_view).dissMissLoadingView()
            // A null or empty result hides the list and shows the empty layout, leaving dataList
            // as it was.
            if (it==null||it.isEmpty()){
                requireView().findViewById<RecyclerView>(R.id.authentication_list_recycler_view).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.authentication_list_empty).visibility = View.VISIBLE
                requireView().findViewById<Button>(R.id.btn_next).visibility = View.VISIBLE
            }else{
                requireView().findViewById<RecyclerView>(R.id.authentication_list_recycler_view).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.authentication_list_empty).visibility = View.GONE
                // New items are appended to dataList rather than replacing its contents.
                mViewModel.dataList.addAll(it)
                mAdapter?.notifyDataSetChanged()
            }
        })

        // Each emission, whatever its value, triggers a fresh load, whose result comes back
        // through dataListLiveData above.
        AppService.appVariableService.refreshAuthenticationList().observe(this, Observer {
            mViewModel.getAuthenticationListData()
        })
    }
}
