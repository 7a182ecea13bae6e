/*
 * Drives a list screen's refresh layout, list, empty view, error view and loading overlay from a
 * LiveData of load states. Callers chain the setters, which only store their arguments, and then
 * call build. Build hides the list, empty and error views, wires the pull-to-refresh and load-more
 * gestures to the listeners, observes the status, and can start the first load. Load-more
 * enablement, the click handlers and the observer are set up inside build, so the matching setters
 * must be called before it.
 */
package com.quaranor.zhaocaimao.ui.base

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.quaranor.zhaocaimao.LoadStatus
import com.quaranor.zhaocaimao.R
import com.quaranor.zhaocaimao.common.util.showToastK
import com.quaranor.zhaocaimao.view.DefaultLoadingView
import com.quaranor.zhaocaimao.view.LoadingView
import com.scwang.smartrefresh.layout.api.RefreshLayout

class LoadLayoutManager {

    private var loadStatus: MutableLiveData<LoadStatus>? = null
    private var lifecycleOwner: LifecycleOwner? = null

    private var refreshLayout: RefreshLayout? = null
    private var loadingView: DefaultLoadingView? = null

    private var recyclerView: RecyclerView? = null
    private var emptyView: ViewGroup? = null
    private var errorView: ViewGroup? = null

    private var onRefreshListener: OnRefreshListener? = null
    private var onLoadMoreListener: OnLoadMoreListener? = null

    /**
     * Defaults to true, so build shows the loading state and requests data right away unless
     * setFirstAutoRefresh(false) was called.
     */
    private var firstAutoLoad = true

    fun setDefaultLoadingView(loadingView: DefaultLoadingView): LoadLayoutManager {
        // Retry calls the refresh listener whatever the type value is. The field is read at click
        // time, so a refresh listener set after this call is still used.
        loadingView.setOnRetryButtonClickListener(object :
            LoadingView.OnRetryButtonClickListener {
            override fun onRetryButtonClicked(type: Int) {
                onRefreshListener?.onRefresh()
            }
        })
        this.loadingView = loadingView
        return this
    }

    /**
     * The observer is only registered in build when both the owner and the LiveData are set.
     * Without either, status changes never reach the views.
     */
    fun setLoadStatusLiveData(
        lifecycleOwner: LifecycleOwner,
        loadStatus: MutableLiveData<LoadStatus>
    ): LoadLayoutManager {
        this.lifecycleOwner = lifecycleOwner
        this.loadStatus = loadStatus
        return this
    }

    fun setRefreshLayout(refreshLayout: RefreshLayout): LoadLayoutManager {
        this.refreshLayout = refreshLayout
        return this
    }

    fun setFirstAutoRefresh(firstAutoLoad: Boolean): LoadLayoutManager {
        this.firstAutoLoad = firstAutoLoad
        return this
    }

    fun setRecyclerView(recyclerView: RecyclerView): LoadLayoutManager {
        this.recyclerView = recyclerView
        return this
    }

    fun setEmptyView(emptyView: ViewGroup): LoadLayoutManager {
        this.emptyView = emptyView
        return this
    }

    fun setErrorView(errorView: ViewGroup): LoadLayoutManager {
        this.errorView = errorView
        return this
    }

    fun setOnRefreshListener(onRefreshListener: OnRefreshListener): LoadLayoutManager {
        this.onRefreshListener = onRefreshListener
        return this
    }


    fun setOnLoadListener(onLoadMoreListener: OnLoadMoreListener): LoadLayoutManager {
        this.onLoadMoreListener = onLoadMoreListener
        return this
    }

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    interface OnRefreshListener {
        fun onRefresh()
    }

    /**
     * Each call registers another observer and replaces the click handlers, so build is meant to
     * be called once per manager.
     */
    fun build() {
        recyclerView?.visibility = View.GONE
        emptyView?.visibility = View.GONE
        errorView?.visibility = View.GONE

        refreshLayout?.run {
            // Reads the listener only now, so a load-more listener set after build never turns the
            // gesture on.
            setEnableLoadMore(onLoadMoreListener != null)
            setOnRefreshListener {
                onRefreshListener?.onRefresh()
            }
            setOnLoadMoreListener {
                onLoadMoreListener?.onLoadMore()
            }
        }
        // A tap hides the empty or error view and asks the refresh layout to auto-refresh, which
        // reaches the refresh listener through the handler set above. With no refresh layout set,
        // the tap only hides the view.
        emptyView?.setOnClickListener {
            it.visibility = View.GONE
            refreshLayout?.autoRefresh()
        }
        errorView?.setOnClickListener {
            it.visibility = View.GONE
            refreshLayout?.autoRefresh()
        }

        loadStatus?.let { liveData ->
            lifecycleOwner?.let { owner ->
                liveData.observe(owner, Observer { loadingStatus ->
                    loadingStatus?.let {
                        // REFRESH and LOAD_MORE only clear the empty and error views. They leave
                        // the list and the refresh indicators as they are, so a reload does not
                        // blank the current items.
                        when (it) {
                            LoadStatus.REFRESH -> {
                                emptyView?.visibility = View.GONE
                                errorView?.visibility = View.GONE
                            }
                            // Every finished state ends both the refresh and the load-more
                            // indicator, since the code does not record which gesture started the
                            // load.
                            LoadStatus.COMPLETE -> {
                                refreshLayout?.finishRefresh()
                                refreshLayout?.finishLoadMore()
                                recyclerView?.visibility = View.VISIBLE
                                emptyView?.visibility = View.GONE
                                errorView?.visibility = View.GONE
                                loadingView?.run {
                                    dissMissLoadingView()
                                }

                            }
                            // EMPTY replaces the list with the empty view and switches the loading
                            // view to its no-data state.
                            LoadStatus.EMPTY -> {
                                refreshLayout?.finishRefresh()
                                refreshLayout?.finishLoadMore()
                                emptyView?.visibility = View.VISIBLE
                                errorView?.visibility = View.GONE
                                recyclerView?.visibility = View.GONE
                                loadingView?.run {
                                    showNoDataStatus()
                                }
                            }
                            // EMPTY_MORE produces the same UI as COMPLETE: the items already
                            // loaded stay visible.
                            LoadStatus.EMPTY_MORE-> {
                                refreshLayout?.finishRefresh()
                                refreshLayout?.finishLoadMore()
                                recyclerView?.visibility = View.VISIBLE
                                emptyView?.visibility = View.GONE
                                errorView?.visibility = View.GONE
                                loadingView?.run {
                                    dissMissLoadingView()
                                }
                            }
                            // A failed load-more keeps the existing list and views untouched and
                            // only shows a toast.
                            LoadStatus.ERROR_MORE->{
                                refreshLayout?.finishRefresh()
                                refreshLayout?.finishLoadMore()
                                showToastK(R.string.fail_server)
                            }
                            // ERROR mirrors EMPTY, but with the error view and the loading view's
                            // error state.
                            LoadStatus.ERROR -> {
                                refreshLayout?.finishRefresh()
                                refreshLayout?.finishLoadMore()
                                errorView?.visibility = View.VISIBLE
                                emptyView?.visibility = View.GONE
                                recyclerView?.visibility = View.GONE
                                loadingView?.run {
                                    showDataErrorStatus()
                                }
                            }
                            LoadStatus.LOAD_MORE -> {
                                emptyView?.visibility = View.GONE
                                errorView?.visibility = View.GONE
                            }
                        }
                    }
                })
            }
        }
        // The first load calls the listener directly instead of autoRefresh, so the loading view's
        // spinner shows rather than the pull header.
        if (firstAutoLoad) {
            loadingView?.showLoadingStatus()
            onRefreshListener?.onRefresh()
        }
    }
}
