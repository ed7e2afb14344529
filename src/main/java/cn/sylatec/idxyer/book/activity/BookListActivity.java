/*
 * Shows a paged list of books for either a subject or a grade level, chosen by the from extra read
 * in handleIntent. onCreate sets the layout, reads the extras, builds the views and starts the
 * first load. Pull-to-refresh and the load-more footer both go through loadBooks, which moves
 * pageBean and then calls requestBooks. The Retrofit callback replaces or appends items in books,
 * updates pageBean from the server and switches between the empty view and the list. Adapter
 * clicks come back through the BookActionListener methods, and in grade mode page events are
 * paired in onResume and onPause.
 */
package cn.sylatec.idxyer.book.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.booksearch.BookServiceProvider;
import app.book.adapter.BookListAdapter2;
import app.book.action.BookActionListener;
import resource.R;
import app.util2.ToastUtils2;
import analytics.PageEvent;
import book.download.BookDownloader;

import cn.sylatec.core.base.ui.BaseActivity;
import cn.sylatec.core.model.PageBean2;
import cn.sylatec.core.widget.DividerItemDecoration;
import cn.sylatec.core.widget.LoadMoreWrapper;
import cn.sylatec.idxyer.book.http.service.IdxyerBookService;
import cn.sylatec.idxyer.book.model.BookBean;
import cn.sylatec.idxyer.book.model.BookListResponse;
import cn.sylatec.idxyer.book.model.IdxyerBaseResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import router.Router;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BookListActivity extends BaseActivity implements BookActionListener {

    /**
     * Intent extra keys shared by the two start methods and handleIntent.
     */
    private static final String FROM = "from";
    private static final String SUBJECT_ID = "subjectId";
    private static final String SUBJECT_NAME = "subjectName";
    private static final String GRADE_LEVEL = "gradeLevel";

    /**
     * The two values of from; requestBooks only builds a request for these two.
     */
    private static final int FROM_SUBJECT = 3;
    private static final int FROM_GRADE = 4;

    private int from;
    private int subjectId;
    private int gradeLevel;
    private SwipeRefreshLayout swipeRefresh;

    private LoadMoreWrapper adapter;
    private ImageView shadowImage;
    private RelativeLayout emptyLayout;
    private RecyclerView recyclerView;

    /**
     * Paging state that loadBooks moves before each request and each successful response
     * overwrites.
     */
    private PageBean2 pageBean = new PageBean2();
    private List<BookBean> books = new ArrayList<>();

    /**
     * Opens the list in subject mode; the name becomes the toolbar title.
     */
    public static void start(Context context, int subjectId, String subjectName) {
        Intent starter = new Intent(context, BookListActivity.class);
        starter.putExtra(FROM, FROM_SUBJECT);
        starter.putExtra(SUBJECT_ID, subjectId);
        starter.putExtra(SUBJECT_NAME, subjectName);
        context.startActivity(starter);
    }

    /**
     * 按年级进入免费书籍列表
     */
    public static void startByGrade(Context context, int gradeLevel) {
        Intent starter = new Intent(context, BookListActivity.class);
        starter.putExtra(FROM, FROM_GRADE);
        starter.putExtra(GRADE_LEVEL, gradeLevel);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_list);
        handleIntent(getIntent());
        initViews();
        loadBooks(true);
    }

    private void handleIntent(Intent intent) {
        // A missing from extra falls back to subject mode, and a missing subject id or grade level
        // falls back to 0.
        this.from = intent.getIntExtra(FROM, FROM_SUBJECT);
        this.subjectId = intent.getIntExtra(SUBJECT_ID, 0);
        this.gradeLevel = intent.getIntExtra(GRADE_LEVEL, 0);

        // In subject mode the toolbar title is left unchanged when no name was passed.
        if (from == FROM_SUBJECT && intent.hasExtra(SUBJECT_NAME)) {
            setToolbarTitle(intent.getStringExtra(SUBJECT_NAME));
        } else if (from == FROM_GRADE) {
            setToolbarTitle(getString(R.string.title_special_lv, String.valueOf(gradeLevel)));
        }
    }

    private void initViews() {
        swipeRefresh = findViewById(R.id.swipe_refresh);
        shadowImage = findViewById(R.id.iv_shadow);
        emptyLayout = findViewById(R.id.rl_empty_book);
        recyclerView = findViewById(R.id.rv_book_list);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadBooks(true);
            }
        });
        findViewById(R.id.tv_goto_book_library).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BookActivity.start(BookListActivity.this, 1);
            }
        });

        // The inner adapter gets the books list and the grade level; the load-more wrapper around
        // it supplies the footer states that requestBooks sets.
        BookListAdapter2 bindingAdapter = new BookListAdapter2(books, this, gradeLevel);
        adapter = new LoadMoreWrapper(this, bindingAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1,
                getResources().getDimensionPixelSize(R.dimen.dp_16),
                getResources().getDimensionPixelSize(R.dimen.dp_16)));
        recyclerView.setAdapter(adapter);
        // Only load-more leads to a request here, advancing one page through loadNextPage.
        adapter.setLoadMoreListener(new LoadMoreWrapper.LoadMoreListener() {
            @Override
            public void onLoadRetry() {
            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        adapter.init();

        // Posted to the main thread's queue so the spinner is turned on after onCreate returns;
        // both callbacks in requestBooks turn it off.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });
        // Show the shadow once the first item has scrolled above the top edge
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With no child views, as on an empty list, the shadow keeps its last visibility.
                if (BookListActivity.this.recyclerView.getChildAt(0) != null) {
                    if (BookListActivity.this.recyclerView.getChildAt(0).getTop() < 0) {
                        shadowImage.setVisibility(View.VISIBLE);
                    } else {
                        shadowImage.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onBookClick(BookBean book) {
        // Grade mode logs a tap event with the grade and book id and passes the grade on to the
        // detail screen; subject mode opens the detail with the id only.
        if (from == FROM_GRADE) {
            Map eventParams = new HashMap<>();
            eventParams.put("user_lv", gradeLevel);
            eventParams.put("ebook_id", book.id);

            PageEvent.newBuilder("app_e_ebook", "app_p_ebook_lv_free_list").params(eventParams).track();
            BookDetailActivity.start(this, book.id, gradeLevel);
        } else {
            BookDetailActivity.start(this, book.id);
        }
    }

    private void loadNextPage() {
        loadBooks(false);
    }

    /**
     * The page is moved before the request is sent. Example: with pageNo 2, load-more asks for
     * page 3; if that response is not usable, onResponse sets pageNo back to 2, so the next
     * load-more asks for 3 again. A refresh calls reset instead.
     */
    private void loadBooks(boolean refresh) {
        if (refresh) {
            pageBean.reset();
        } else {
            pageBean.nextPage();
        }
        requestBooks(refresh, pageBean.getPageNo(), pageBean.getPageSize());
    }

    private void requestBooks(final boolean refresh, int pageNo, int pageSize) {
        IdxyerBookService bookService = BookServiceProvider.getService(this);
        Call<IdxyerBaseResponse<BookListResponse>> bookListCall = null;
        // The request depends on the mode: subject mode queries by category with subjectId, grade
        // mode queries by gradeLevel. Any other from value leaves the call null, so nothing is
        // sent and none of the UI updates below run.
        switch (from) {
            case FROM_SUBJECT:
                bookListCall = bookService.bookListByCategoryIdUrl(pageNo, pageSize, subjectId);
                break;
            case FROM_GRADE:
                bookListCall = bookService.getBookListByLevel(pageNo, pageSize, gradeLevel);
                break;
        }

        if (bookListCall != null) {
            bookListCall.enqueue(new Callback<IdxyerBaseResponse<BookListResponse>>() {
                @Override
                public void onResponse(Call<IdxyerBaseResponse<BookListResponse>> call, Response<IdxyerBaseResponse<BookListResponse>> response) {
                    // A page counts only if the HTTP call succeeded and the body, its results and
                    // its success flag are all present.
                    if (response.isSuccessful()) {
                        IdxyerBaseResponse<BookListResponse> bookListResponseIdxyerBaseResponse = response.body();
                        if (bookListResponseIdxyerBaseResponse != null && bookListResponseIdxyerBaseResponse.results != null &&
                                bookListResponseIdxyerBaseResponse.success) {
                            List<BookBean> responseBooks = bookListResponseIdxyerBaseResponse.results.items;

                            // Paging info from the server replaces the local state even when the
                            // page has no items.
                            pageBean.setPage(bookListResponseIdxyerBaseResponse.results.pageBean);
                            if (responseBooks != null && responseBooks.size() > 0) {
                                // Old items are cleared only when a refresh brings back at least
                                // one item; a load-more appends to what is there.
                                if (refresh) {
                                    books.clear();
                                }
                                books.addAll(responseBooks);
                                BookDownloader.updateBooks(BookListActivity.this, responseBooks);
                            }
                        } else if (!refresh) {
                            pageBean.setPageNo(pageNo - 1);
                        }
                    } else if (!refresh) {
                        pageBean.setPageNo(pageNo - 1);
                    }

                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }

                    // The empty view appears only after a refresh that leaves the list empty;
                    // otherwise the footer is set. Example: pageNo 3 with pageCount 3 shows
                    // no-more, while pageNo 2 of 3 shows loading-more.
                    if (refresh && books.isEmpty()) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        swipeRefresh.setVisibility(View.GONE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        swipeRefresh.setVisibility(View.VISIBLE);

                        if (pageBean.getPageNo() >= pageBean.getPageCount()) {
                            adapter.showNoMore();
                        } else {
                            adapter.showLoadingMore();
                        }
                        adapter.notifyDataChanged();
                    }
                }

                @Override
                public void onFailure(Call<IdxyerBaseResponse<BookListResponse>> call, Throwable t) {
                    // A transport failure shows a toast, stops the spinner and puts the footer
                    // into its failed state.
                    ToastUtils2.showShort(BookListActivity.this, R.string.network_error);
                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                    adapter.showLoadFailed();
                }
            });
        }
    }

    @Override
    public void onLoginClick() {
        super.openLoginForResult();
    }

    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();
        // After a login, the list is redrawn through the wrapper.
        adapter.notifyDataChanged();
    }

    @Override
    public void onUpgradeClick() {
        // Both routes open native screens through the router by path.
        Router.getInstance().build(this, "nativejump/myGrade").navigate();
    }

    @Override
    public void onKnowMoreClick() {
        Router.getInstance().build(this, "nativejump/myTalent").navigate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing starts here and ends in onPause only in grade mode, so the two calls stay
        // paired.
        if (from == FROM_GRADE) {
            PageEvent.newBuilder("app_p_ebook_lv_free_list").start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (from == FROM_GRADE) {
            PageEvent.newBuilder("app_p_ebook_lv_free_list").end();
        }
    }
}
