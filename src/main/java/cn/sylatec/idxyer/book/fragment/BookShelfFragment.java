/*
 * Shows the user's downloaded books as a grid below a header that holds this week's reading time,
 * an edit toggle and an empty-shelf link. onCreate registers a download listener that redraws the
 * grid on every status change. onCreateView builds the views and click handling, onActivityCreated
 * creates the list, adapter and service, and onResume reloads the shelf from the local database
 * each time. Depending on a book's stored download status, a tap deletes it (in edit mode), shows
 * a toast, opens it or downloads it again. Opening first passes an update prompt and a grade-level
 * check, and deleting removes the database rows by download id and the local book file.
 */
package cn.sylatec.idxyer.book.fragment;

import account.UserManager;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util2.NetworkUtils;
import app.util2.ToastUtils2;

import resources.R;

import app.book.adapter.BookShelfAdapter;

import app.booksearch.BookServiceProvider;

import book.download.BookDownloader;
import book.download.DownloadManager;
import book.download.PriceFormatter;

import cn.sylatec.core.base.ui.fragment.BaseFragment;
import cn.sylatec.idxyer.book.dao.BookSelfs;
import cn.sylatec.idxyer.book.dao.BookSelfsDaoUtils;
import cn.sylatec.idxyer.book.event.OpenBookTabEvent;
import cn.sylatec.idxyer.book.http.service.IdxyerBookService;
import cn.sylatec.idxyer.book.model.BookBean;
import cn.sylatec.idxyer.book.model.BookLocalStatusBean;
import cn.sylatec.idxyer.book.model.BookReadingTimeResponse;
import cn.sylatec.idxyer.book.model.IdxyerBaseResponse;
import cn.sylatec.idxyer.book.reader.BookOpener;
import cn.sylatec.idxyer.book.widget.HeaderGridView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import router.Router;

public class BookShelfFragment extends BaseFragment {

    private HeaderGridView gridView;
    private TextView readingTimeView;
    private RelativeLayout emptyBookLayout, shelfHeaderLayout;
    private TextView gotoLibraryView;
    /**
     * Only refreshShelf fills this list, and it clears and refills this same instance instead of
     * replacing it, because this is the list handed to the adapter.
     */
    private ArrayList<BookLocalStatusBean> bookList;
    private BookShelfAdapter adapter;
    /**
     * Flipped by the header edit button. While true, a tap on a book whose downloadStatus is above
     * 1 opens the delete dialog instead of the normal action.
     */
    private boolean isEditMode = false;

    private IdxyerBookService bookService;

    /**
     * Each callback ignores the book id and progress and simply redraws the whole grid. The redraw
     * is skipped while adapter is still null.
     */
    final DownloadManager.DownloadStatusUpdater bookStatusListener =
            new DownloadManager.DownloadStatusUpdater() {
                @Override
                public void onDownloadConnected(String bookId, int progress) {
                    if (adapter != null) adapter.notifyDataSetChanged();
                }

                @Override
                public void onDownloadProgress(String bookId, int progress) {
                    if (adapter != null) adapter.notifyDataSetChanged();
                }

                @Override
                public void onDownloadFailed(String bookId) {
                    if (adapter != null) adapter.notifyDataSetChanged();
                }

                @Override
                public void onDownloadCompleted(String bookId) {
                    if (adapter != null) adapter.notifyDataSetChanged();
                }
            };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_bookshelf, container, false);
        gridView = (HeaderGridView) rootView.findViewById(R.id.fragment_bookshelf_grid_view);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // Three fixed-width columns share the width left after the two side margins, and the
        // leftover is split into the two gaps between them. For example, with a 1080 px screen,
        // margins totalling 75 px and 300 px columns, gridWidth = 1005 and the spacing is (1005 -
        // 900) / 2 = 52 after integer division.
        int gridWidth = screenWidth - getResources().getDimensionPixelSize(R.dimen.dp_10) - getResources().getDimensionPixelSize(R.dimen.dp_15);
        int columnWidth = getResources().getDimensionPixelSize(R.dimen.dp_120);
        int horizontalSpace = (gridWidth - columnWidth * 3) / 2;
        gridView.setHorizontalSpacing(horizontalSpace);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Object itemAtPosition = adapterView.getItemAtPosition(i);
                // Positions that return no item are ignored, and any other item is cast to
                // BookLocalStatusBean.
                if (itemAtPosition != null) {
                    final BookLocalStatusBean localStatusBean = (BookLocalStatusBean) itemAtPosition;
                    final long cursorId = localStatusBean.cursorId;
                    final String bookId = localStatusBean.bookId;
                    final boolean hasBookUpdate = localStatusBean.hasBookUpdate;
                    int downloadStatus = localStatusBean.downloadStatus;
                    final long downloadId = localStatusBean.downloadId;
                    final int bookType = localStatusBean.bookType;
                    // Edit mode deletes only books whose status is above 1, so books with status 0
                    // or 1 still get the toast below even in edit mode.
                    if (isEditMode && downloadStatus > 1) {
                        //删除
                        showDeleteDialog(itemAtPosition);
                    } else {
                        // Status 0 and 1 only show the downloading toast, 2 opens the local copy
                        // and 3 starts the download again; any other value does nothing.
                        switch (downloadStatus) {
                            case 0:
                            case 1:
                                ToastUtils2.showShort(getActivity(), R.string.book_downloading);
                                break;
                            case 2:
                                //打开书籍
                                requestPermission(new com.yanzhenjie.permission.Action() {
                                    @Override
                                    public void onAction(Object data) {
                                        openBook((String) data);
                                    }

                                    public void openBook(String data) {
                                        if (hasBookUpdate) {
                                            // When an update is pending, the user is first asked
                                            // whether to download the new version or open the
                                            // current one.
                                            showUpdateDialog(cursorId, downloadId, bookId, bookType);
                                        } else {
                                            openBookOrPrompt(bookId, bookType, localStatusBean.gradeLevel);
                                        }
                                    }
                                });
                                break;
                            case 3:
                                // The shelf row only supplies id, title and cover, so the bean is
                                // rebuilt with an empty description before the download restarts.
                                BookBean bean = new BookBean();
                                bean.id = localStatusBean.bookId;
                                bean.title = localStatusBean.title;
                                bean.cover = localStatusBean.cover;
                                bean.description = "";
                                BookDownloader.downloadBean(getContext(), bean);
                                break;
                        }
                    }
                }
            }
        });
        View headerView = inflater.inflate(R.layout.headerview_fragment_bookshelf, null);
        readingTimeView = (TextView) headerView.findViewById(R.id.book_reading_time);
        emptyBookLayout = (RelativeLayout) headerView.findViewById(R.id.rl_empty_book);
        shelfHeaderLayout = (RelativeLayout) headerView.findViewById(R.id.rl_shelf_header);
        gotoLibraryView = (TextView) headerView.findViewById(R.id.tv_goto_book_library);

        final TextView editButton = (TextView) headerView.findViewById(R.id.book_edit);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isEditMode = !isEditMode;
                editButton.setText(isEditMode ? "完成" : "编辑");
                // Only the label and the adapter change here; the grid click handler reads
                // isEditMode at the moment of each tap.
                adapter.setEditMode(isEditMode);
            }
        });
        gotoLibraryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests tab position 1 through the default EventBus; this fragment has no
                // subscriber for it.
                EventBus.getDefault().post(new OpenBookTabEvent(1));
            }
        });

        gridView.addHeaderView(headerView);
        return rootView;
    }

    /**
     * Opens the book unless it has a level requirement the user fails. The user is blocked when
     * requiredLevel > 0, the talent route does not apply (talent disabled or the user is not a
     * talent) and their grade is below requiredLevel. For example, requiredLevel 3 with grade 2
     * and talent disabled shows the prompt, while a talent user with talent enabled opens the
     * book. A requiredLevel of 0 or less skips the prompt.
     */
    private void openBookOrPrompt(String bookId, int bookType, int requiredLevel) {
        if (requiredLevel > 0 && (
                (!UserManager.getInstance().isTalentEnabled() || !UserManager.getInstance().isTalent()) && UserManager.getInstance().getGradeLevel() < requiredLevel
                )) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.text_open_book_no_right);
            builder.setNegativeButton(R.string.book_download_dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setPositiveButton(R.string.text_free_goto_keep, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Users who could still become a talent go to the talent page; everyone else
                    // goes to the grade page.
                    if (UserManager.getInstance().isTalentEnabled() && !UserManager.getInstance().isTalent()) {
                        Router.getInstance().build(getActivity(), "nativejump/myTalent").navigate();
                    } else {
                        Router.getInstance().build(getActivity(), "nativejump/myGrade").navigate();
                    }
                }
            });
            builder.show();
        } else {
            // If there is no book id or the fragment is detached from its activity, only a toast
            // is shown.
            if (!TextUtils.isEmpty(bookId) && getActivity() != null) {
                BookOpener.openBook(getActivity(), bookId, bookType);
            } else {
                ToastUtils2.showShort(getActivity(), "资源出错，无法打开");
            }
        }
    }

    /**
     * The negative button opens the current copy, and the positive button downloads the update
     * through downloadBook.
     */
    private void showUpdateDialog(final long cursorId, final long downloadId, final String bookId, final int bookType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.update);
        builder.setMessage(R.string.book_update_prompt);
        builder.setNegativeButton(R.string.update_not_show, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BookSelfs bookself = BookSelfsDaoUtils.queryById(getContext(), cursorId);
                // The level is read again from the stored row's temp1 field. If the row is gone it
                // falls back to 0, which skips the level check in openBookOrPrompt.
                int gradeLevel = bookself != null ? PriceFormatter.toInt(bookself.getTemp1()) : 0;
                openBookOrPrompt(bookId, bookType, gradeLevel);
            }
        });
        builder.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadBook(cursorId);
            }
        });
        builder.show();
    }

    private void downloadBook(final long cursorId) {
        // On Wi-Fi the download starts at once; on any other connection the user must first
        // confirm the large-file warning.
        if (NetworkUtils.isWifiConnected(getActivity())) {
            startDownload(cursorId);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.prompt);
            builder.setMessage(R.string.book_download_file_big);
            builder.setNegativeButton(R.string.cancel, null);
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startDownload(cursorId);
                }
            });
            builder.show();
        }
    }

    /**
     * Reloads the shelf row by cursorId and starts a fresh download with that row's data. It does
     * nothing if the row is gone.
     */
    private void startDownload(long cursorId) {
        BookSelfs bookself = BookSelfsDaoUtils.queryById(getContext(), cursorId);
        if (bookself != null) {
            String bookId = bookself.getBookId();
            String bookTitle = bookself.getTitle();
            String bookCover = bookself.getCover();
            String bookDesc = bookself.getDescription();
            int bookType = bookself.getBookType();
            BookDownloader.downloadBook(getActivity(), bookId, bookType, bookTitle, bookCover, bookDesc, bookself.getTemp1());
        }
    }

    /**
     * The list and adapter are created here, after onCreateView has built gridView; download
     * callbacks that come before this point skip the redraw.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bookList = new ArrayList<>();
        adapter = new BookShelfAdapter(getContext(), bookList);
        gridView.setAdapter(adapter);
        bookService = BookServiceProvider.getService(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshShelf();
    }

    private void refreshShelf() {
        // The shelf is rebuilt from the local database on every resume, so download progress and
        // deletions made elsewhere show up.
        bookList.clear();
        List<BookLocalStatusBean> books = loadLocalBooks();
        if (!books.isEmpty()) {
            bookList.addAll(books);
        }
        // The header row and the empty-shelf layout are always shown as opposites.
        if (bookList.isEmpty()) {
            shelfHeaderLayout.setVisibility(View.GONE);
            emptyBookLayout.setVisibility(View.VISIBLE);
        } else {
            shelfHeaderLayout.setVisibility(View.VISIBLE);
            emptyBookLayout.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
        showReadingTime();
    }

    /** This week's reading time from the server (the reader reports it in seconds), in minutes. */
    private void showReadingTime() {
        bookService.getBookReadTime().enqueue(new Callback<IdxyerBaseResponse<BookReadingTimeResponse>>() {
            @Override
            public void onResponse(Call<IdxyerBaseResponse<BookReadingTimeResponse>> call,
                    Response<IdxyerBaseResponse<BookReadingTimeResponse>> response) {
                IdxyerBaseResponse<BookReadingTimeResponse> body = response.body();
                if (isAdded() && body != null && body.success && body.results != null && body.results.item != null) {
                    // isAdded stops getString from running after the fragment has left its
                    // activity. Integer division drops partial minutes, so a readTimeThisWeek of
                    // 150 shows 2.
                    readingTimeView.setText(getString(R.string.book_reading_time_week, body.results.item.readTimeThisWeek / 60));
                }
            }

            @Override
            public void onFailure(Call<IdxyerBaseResponse<BookReadingTimeResponse>> call, Throwable t) {
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removal in onDestroy pairs with this call, so the listener lasts for the fragment's
        // whole life, not just while it is visible.
        DownloadManager.getInstance().addUpdater(bookStatusListener);
    }

    @Override
    public void onDestroy() {
        DownloadManager.getInstance().removeUpdater(bookStatusListener);
        super.onDestroy();
    }

    private void showDeleteDialog(final Object item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.prompt);
        builder.setMessage(R.string.book_del_prompt);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // The adapter drops the item, and bookList is then checked to switch to the
                // empty-shelf view.
                adapter.removeBook(item);
                if (bookList.isEmpty()) {
                    shelfHeaderLayout.setVisibility(View.GONE);
                    emptyBookLayout.setVisibility(View.VISIBLE);
                }
                if (item instanceof BookLocalStatusBean) {
                    BookLocalStatusBean bean = (BookLocalStatusBean) item;
                    long downloadId = bean.downloadId;
                    String bookId = bean.bookId;
                    int bookType = bean.bookType;
                    // Deletes the shelf rows for this download id first, then the book file on
                    // disk when a book id is known.
                    BookSelfsDaoUtils.deleteByDownloadId(getContext(), downloadId);

                    if (bookId != null) {
                        BookDownloader.getBookFile(getContext(), bookId, bookType).delete();
                    }
                } else if (item instanceof BookBean) {
                    BookBean bean = (BookBean) item;
                    BookSelfsDaoUtils.insertBookSelf2(getContext(), bean);
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Returns an empty list when the fragment is detached or the DAO returns null, so refreshShelf
     * can always call isEmpty. Each database row maps to one bean, with gradeLevel parsed from
     * temp1 by PriceFormatter.toInt.
     */
    private List<BookLocalStatusBean> loadLocalBooks() {
        List<BookLocalStatusBean> books = new ArrayList<>();
        if (getContext() != null) {
            List<BookSelfs> bookSelfses = BookSelfsDaoUtils.getLocalBook2(getContext());
            if (bookSelfses != null) {
                for (BookSelfs selfs : bookSelfses) {
                    BookLocalStatusBean local = new BookLocalStatusBean();
                    local.cursorId = selfs.get_id();
                    local.bookId = selfs.getBookId();
                    local.downloadStatus = selfs.getDownloadStatus();
                    local.progress = selfs.getProgress();
                    local.hasBookUpdate = selfs.getHasBookUpdate();
                    local.bookType = selfs.getBookType();
                    local.cover = selfs.getCover();
                    local.ownerName = selfs.getOwnerName();
                    local.title = selfs.getTitle();
                    local.downloadId = selfs.getDownloadId();
                    local.gradeLevel = PriceFormatter.toInt(selfs.getTemp1());
                    books.add(local);
                }
            }
        }
        return books;
    }
}
