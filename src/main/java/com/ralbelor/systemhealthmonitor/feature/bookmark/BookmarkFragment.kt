/*
 * Shows bookmarks in one RecyclerView that the user can switch between a one-column list and a
 * two-column grid, refresh by swiping, page through by scrolling and delete from. The fragment
 * sends requests to BookmarkPresenter and gets results back through BookmarkView callbacks:
 * setAdapter replaces bookmarkList with a first page, setMoreData appends to it, and setPage
 * stores the page number the next loadMoreItems asks for. Both adapters are built over the same
 * bookmarkList. isLoad gates paging, and listSelected picks which layout manager the scroll
 * listener reads. findViews must run before eventHandling, and initRecycleView must create the
 * layout managers before any toggle or scroll event uses them.
 */
package com.ralbelor.systemhealthmonitor.feature.bookmark

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.authentication.login.LoginActivity
import com.ralbelor.systemhealthmonitor.feature.projectDetail.Bookmark
import com.ralbelor.systemhealthmonitor.feature.projectDetail.ProjectDetailActivity
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnCartClickListner
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnClickListner
import com.ralbelor.systemhealthmonitor.initial.BaseFragment
import com.ralbelor.systemhealthmonitor.utils.Constant
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils

/**
 * The same instance acts as the view the presenter drives and as the swipe-refresh listener, so
 * data callbacks and pull-to-refresh both land here.
 */
class BookmarkFragment : BaseFragment<BookmarkView, BookmarkPresenter>(), BookmarkView,
    SwipeRefreshLayout.OnRefreshListener {
    /**
     * Inflated once and kept, so later onCreateView calls return the same view with its listeners
     * and loaded items still in place.
     */
    private var mainView: View? = null
    private lateinit var txtTitle: TextView
    private var txtToolbar: TextView? = null
    private lateinit var imgList: ImageView
    private lateinit var imgGrid: ImageView

    var list: List<Bookmark> = ArrayList()
    /**
     * Both adapters are built over this one list. setAdapter clears and refills it, setMoreData
     * appends to it, and every click handler indexes into it by adapter position.
     */
    var bookmarkList: MutableList<Bookmark> = ArrayList()
    /**
     * True only between the first inflation and the next onResume, which makes that resume send
     * the initial request.
     */
    private var isFirst: Boolean = false

    lateinit var layoutManager: LinearLayoutManager
    lateinit var gridLayoutManager: GridLayoutManager
    /**
     * The page number the next loadMoreItems requests. It starts at 1, is reset to 1 on refresh or
     * a forced reload, and is otherwise changed only through setPage.
     */
    private var page: Int = 1
    var recyclerView: RecyclerView? = null
    private var lytProgress: FrameLayout? = null
    /**
     * Both flags start true, but setRecylerviewList, run from findViews, turns list on and grid
     * off before the toggle listeners are registered, so the screen starts in list mode.
     */
    var listSelected = true
    var gridSelected = true
    private var loadingImage: ProgressBar? = null
    private var lytMain: FrameLayout? = null
    private var isLoad: Boolean = true
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    lateinit var adapter: BookmarkAdapter
    lateinit var gridAdapter: BookmarkGridAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun createPresenter(): BookmarkPresenter {
        // Needs the fragment to be attached, since context!! throws otherwise.
        return BookmarkPresenter(context!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // findViews must run before eventHandling because the click listeners go on imgList and
        // imgGrid, which are lateinit fields that findViews assigns; reading them earlier would
        // throw.
        if (mainView == null) {
            mainView = inflater.inflate(R.layout.fragment_bookmark, container, false)

            findViews()
            eventHandling()
            isFirst = true
        }
        return mainView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun findViews() {
        super.findViews(mainView!!)
        recyclerView = mainView?.findViewById(R.id.recyclerView)
        txtToolbar = mainView?.findViewById(R.id.txtToolbar)
        // The !! makes a layout missing imgList, imgGrid or txtTitle fail here at inflation rather
        // than later on a click.
        imgList = mainView?.findViewById<ImageView>(R.id.imgList)!!
        imgGrid = mainView?.findViewById<ImageView>(R.id.imgGrid)!!
        txtTitle = mainView?.findViewById<TextView>(R.id.txtTitle)!!
        txtToolbar?.text = context?.getString(R.string.text_bookmark)
        this.lytProgress = this.mainView?.findViewById(R.id.lytProgress)
        this.loadingImage = this.mainView?.findViewById(R.id.loadingProgressBar)
        this.lytMain = this.mainView?.findViewById(R.id.lytMain)
        this.swipeRefreshLayout = this.mainView?.findViewById(R.id.swipeRefreshLayout)
        this.swipeRefreshLayout?.setOnRefreshListener(this)
        // Runs last so that recyclerView is already found. It also creates both layout managers
        // that the toggles and the scroll listener read.
        initRecycleView()

    }

    private fun eventHandling() {
        imgList.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // A tap while list mode is already on does nothing, so the adapter is not rebuilt.
                if (listSelected == false) {
                    listSelected = true
                    gridSelected = false
                    recyclerView?.layoutManager = layoutManager
                    recyclerView?.setNestedScrollingEnabled(true)
                    imgList.setImageDrawable(context?.getDrawable(R.drawable.ic_list_blue))
                    imgGrid.setImageDrawable(context?.getDrawable(R.drawable.ic_grid))
                    // A new adapter is built over the shared bookmarkList so the list view shows
                    // whatever has been loaded so far.
                    adapter = BookmarkAdapter(bookmarkList, object : OnCartClickListner {
                        override fun onDeleteClicked(position: Int) {
                            // A null id means no delete request is sent.
                            val id = bookmarkList.get(position).id
                            id?.let { presenter?.deleteBookmark(it) }
                        }

                        override fun onClicked(position: Int) {
                            val dataList: HashMap<String, String> = HashMap<String, String>()
                            // toString on a null project or title gives the string "null", so a
                            // missing project still navigates, with that text as its id and title.
                            dataList["projectID"] = bookmarkList.get(position).project?.id.toString()
                            dataList["title"] = bookmarkList.get(position).project?.title.toString()
                            GlobalUtils.navigateActivitywithData(
                                context!!,
                                false,
                                ProjectDetailActivity::class.java,
                                dataList,
                                0,
                                0
                            )
                        }
                    })
                    recyclerView?.adapter = adapter
                }
            }

        })
        imgGrid.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Grid mode swaps in the two-column GridLayoutManager and a grid adapter whose
                // listener only navigates and has no delete callback.
                if (gridSelected == false) {
                    gridSelected = true
                    listSelected = false
                    recyclerView?.layoutManager = gridLayoutManager
                    recyclerView?.setNestedScrollingEnabled(true)
                    imgList.setImageDrawable(context?.getDrawable(R.drawable.ic_list))
                    imgGrid.setImageDrawable(context?.getDrawable(R.drawable.ic_grid_blue))
                    gridAdapter = BookmarkGridAdapter(
                        bookmarkList,
                        object : OnClickListner {
                            override fun onClicked(position: Int) {
                                val dataList: HashMap<String, String> = HashMap<String, String>()
                                dataList["projectID"] =
                                    bookmarkList.get(position).project?.id.toString()
                                dataList["title"] =
                                    bookmarkList.get(position).project?.title.toString()
                                GlobalUtils.navigateActivitywithData(
                                    context!!,
                                    false,
                                    ProjectDetailActivity::class.java,
                                    dataList,
                                    0,
                                    0
                                )
                            }
                        })
                    recyclerView?.adapter = gridAdapter
                }
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // On the first resume page is still 1 unless setPage has already changed it, so the
        // initial request normally goes to getUserBookmark.
        if (isFirst) {
            isFirst = false
            if (page == 1) {
                presenter?.getUserBookmark()
            } else {
                loadMoreItems()
            }
        }

        // A stored CALL_BOOKMARK flag forces a reload from page 1 on any resume. The flag is
        // cleared first, so each time it is set causes one reload.
        if (GlobalUtils.getFromPrefBoolean(Constant.CALL_BOOKMARK, context!!)) {
            GlobalUtils.savePrefBoolean(Constant.CALL_BOOKMARK, false, context!!)
            page = 1
            presenter?.getUserBookmark()
        }
    }

    override fun showLoading() {
        super.showLoading()
        // Stops the swipe spinner because the full-screen progress layout takes over.
        this.swipeRefreshLayout?.setRefreshing(false)
        this.lytMain?.visibility = View.GONE
        this.lytProgress?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        super.hideLoading()
        this.lytMain?.visibility = View.VISIBLE
        this.lytProgress?.visibility = View.GONE
    }

    override fun showEmptyView() {
        super.showEmptyView()
        this.swipeRefreshLayout?.setRefreshing(false)
        this.lytMain?.visibility = View.GONE
        this.lytProgress?.visibility = View.VISIBLE
    }

    /**
     * count fills the title instead of bookmarks.size. For example, a first page of 10 items with
     * count 25 gives the title string followed by " (25)".
     */
    override fun setAdapter(bookmarks: List<Bookmark>?, count: Int) {
        swipeRefreshLayout?.setRefreshing(false)
        recyclerView?.visibility = View.VISIBLE
        if (bookmarks != null) {
            // A null or empty page goes to showEmptyView and leaves bookmarkList and the current
            // adapter as they were.
            if (bookmarks.size > 0) {
                recyclerView?.visibility = View.VISIBLE
                bookmarkList.clear()
                bookmarkList.addAll(bookmarks)
                // Reopens paging, because a new first page means the end of the list may not have
                // been reached.
                isLoad = true
                val title = getString(R.string.text_project_lists) + " (" + count + ")"
                txtTitle?.text = title
                adapter = BookmarkAdapter(bookmarkList, object : OnCartClickListner {
                    override fun onDeleteClicked(position: Int) {
                        val id = bookmarkList.get(position).id
                        id?.let { presenter?.deleteBookmark(it) }
                    }

                    override fun onClicked(position: Int) {
                        val dataList: HashMap<String, String> = HashMap<String, String>()
                        dataList["projectID"] = bookmarkList.get(position).project?.id.toString()
                        dataList["title"] = bookmarkList.get(position).project?.title.toString()
                        GlobalUtils.navigateActivitywithData(
                            context!!,
                            false,
                            ProjectDetailActivity::class.java,
                            dataList,
                            0,
                            0
                        )
                    }
                })
                // A new first page is shown as a list, so the mode, icons and layout go back to list.
                setRecylerviewList()
                recyclerView?.adapter = adapter
            } else {
                showEmptyView()
            }
        } else {
            showEmptyView()
        }
    }

    override fun onRefresh() {
        // Resets to page 1 and list mode before fetching, so a refresh always shows its result as
        // a list.
        page = 1
        initRecycleView()
        presenter?.getUserBookmark()
    }

    override fun navigateToDashboard() {
        // Goes to LoginActivity through GlobalUtils.navigateActivity.
        GlobalUtils.navigateActivity(context!!, true, LoginActivity::class.java)
    }

    private fun setRecylerviewList() {
        imgList.setImageDrawable(context?.getDrawable(R.drawable.ic_list_blue))
        imgGrid.setImageDrawable(context?.getDrawable(R.drawable.ic_grid))
        listSelected = true
        gridSelected = false
        // Each call replaces both managers, so later toggles and the scroll listener work with
        // these new instances.
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        gridLayoutManager = GridLayoutManager(context, 2)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.isNestedScrollingEnabled = true
    }

    override fun initRecycleView() {
        setRecylerviewList()
        // Requests the next page once the end of the loaded items is reached
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                var visibleItemCount: Int = 0
                var pastVisiblesItems: Int = 0
                if (listSelected) {
                    // The listener reads whichever manager matches listSelected, since only that
                    // one is attached to the RecyclerView.
                    visibleItemCount = layoutManager.getChildCount()
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition()
                } else {
                    visibleItemCount = gridLayoutManager.getChildCount()
                    pastVisiblesItems = gridLayoutManager.findFirstVisibleItemPosition()
                }

                // For example, with 10 loaded items, 4 children on screen and the first visible at
                // position 6, total is 10. That reaches bookmarkList.size, so more items are
                // requested.
                val total = visibleItemCount + pastVisiblesItems
                Log.d("Total", total.toString())
                // findFirstVisibleItemPosition returns -1 when nothing is laid out, so the
                // position check blocks loading on an empty list. isLoad stays false from the
                // request until a non-empty or new first page arrives, which keeps repeated scroll
                // events from sending duplicate requests.
                if (total >= bookmarkList.size && pastVisiblesItems >= 0 && isLoad) {
                    loadMoreItems()
                }
            }

        })

    }

    override fun setPage(page: Int) {
        // Only stored here. The next loadMoreItems, and the delayed getMoreData call it posts,
        // read it.
        this.page = page
    }

    override fun setMoreData(bookmarkList: List<Bookmark>?) {
        // Restores the 60-pixel bottom margin that loadMoreItems removed while the loading bar was
        // visible.
        val param: ViewGroup.MarginLayoutParams =
            recyclerView?.layoutParams as ViewGroup.MarginLayoutParams
        param.setMargins(0, 0, 0, 60)
        recyclerView?.layoutParams = param
        loadingImage?.visibility = View.GONE
        // An empty page leaves isLoad false, so scrolling sends no more requests until a refresh
        // or a new first page arrives.
        if (bookmarkList!!.size > 0) {
            this.isLoad = true
            // New items are appended to the same list both adapters hold, so notifying the one
            // shown is enough for it to show them.
            this.bookmarkList.addAll(bookmarkList)
            recyclerView?.adapter?.notifyDataSetChanged()
        }
    }

    private fun loadMoreItems() {
        // Does nothing while page is 1 or lower, so scrolling pages only after setPage has moved
        // page past 1.
        if (page > 1) {
            val param: ViewGroup.MarginLayoutParams =
                recyclerView?.layoutParams as ViewGroup.MarginLayoutParams
            param.setMargins(0, 0, 0, 0)
            recyclerView?.layoutParams = param
            this.isLoad = false
            loadingImage?.visibility = View.VISIBLE
            // The request goes out 1.5 seconds later on the calling thread's looper. page is read
            // when the runnable runs, not when it is posted.
            Handler().postDelayed(Runnable { presenter?.getMoreData(page) }, 1500)

        }
    }
}
