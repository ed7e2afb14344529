/*
 * Fetches forum board data from three endpoints and writes it through the content resolver into
 * the category and board tables. onHandleIntent sends three requests: board ids, categories and
 * favorite boards. Each request has its own callback. The ids callback saves the raw id string in
 * the application and parses it into boardIds. The favorites callback stores its list in favBoards
 * and marks those boards. The category callback writes boards and category rows, reapplies
 * favBoards, adds an "all" row and runs a follow query over boardIds, so it relies on both fields
 * holding whatever the other callbacks last left there.
 */
package cn.sylatec.idxyer.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;

import cn.sylatec.idxyer.IDxyerApplication;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.api.model.BbsBoard;
import cn.sylatec.idxyer.api.model.BbsCategory;
import cn.sylatec.idxyer.api.model.BbsCategoryList;
import cn.sylatec.idxyer.api.model.BbsFavBoard;
import cn.sylatec.idxyer.api.model.BbsFavBoardList;
import cn.sylatec.idxyer.app.RequestError;
import cn.sylatec.idxyer.app.ResultCallback;
import cn.sylatec.idxyer.app.request.AnalysisReporter;
import cn.sylatec.idxyer.provider.board.BoardFollowQuery;
import cn.sylatec.idxyer.provider.board.BoardTableContract;
import cn.sylatec.idxyer.provider.board.FavoriteBoardUpdater;
import cn.sylatec.idxyer.provider.category.BoardContract;
import cn.sylatec.idxyer.provider.category.CategoryValuesBuilder;
import cn.sylatec.idxyer.util.ApiUrls;
import cn.sylatec.idxyer.util.AppUtil;
import cn.sylatec.idxyer.util.JsonUtils;

import org.json.JSONObject;

import java.util.List;

public class BBSUpdateService extends IntentService {

    public BBSUpdateService() {
        super("BBSUpdateService");
    }

    /**
     * Board ids parsed from the ids response or from the stored string; a slot whose text fails to
     * parse stays null.
     */
    Integer[] boardIds;

    /** Last favorites list received; applied again after the boards are written. */
    volatile List<BbsFavBoard> favBoards;

    /**
     * Failures, and any exception while parsing, are ignored, so boardIds keeps its previous
     * value.
     */
    private ResultCallback idsCallback = new ResultCallback() {
        @Override public void failed(RequestError error) {
        }

        @Override public void success(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("items")) {
                    String idsString = AppUtil.getJsonString(jsonObject, "items");
                    // The raw string is stored before parsing so loadBoardIds can parse it again
                    // when boardIds is still empty.
                    IDxyerApplication.setBoardIds(idsString);
                    // Brackets are removed and the text split on commas, so "[3,7,12]" becomes
                    // "3,7,12" and then {3, 7, 12}; tokens are not trimmed, so " 7" would fail to
                    // parse and leave its slot null.
                    String[] ids =
                            idsString.replaceAll("\\[", "").replaceAll("\\]", "").split(",");
                    Integer[] integerIds = new Integer[ids.length];
                    for (int i = 0; i < ids.length; i++) {
                        try {
                            integerIds[i] = Integer.parseInt(ids[i]);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    boardIds = integerIds;
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * An empty body, or one that parses to null, leaves the tables untouched.
     */
    private ResultCallback categoryCallback = new ResultCallback() {
        @Override public void failed(RequestError error) {
        }

        @Override public void success(String json) {
            if (!TextUtils.isEmpty(json)) {
                BbsCategoryList categoryList = JsonUtils.fromJson(json, BbsCategoryList.class);
                if (categoryList != null) {
                    saveCategories(categoryList.getItems());
                }
            }
        }
    };

    private ResultCallback favBoardCallback = new ResultCallback() {
        @Override public void failed(RequestError error) {
        }

        @Override public void success(String json) {
            if (!TextUtils.isEmpty(json)) {
                BbsFavBoardList favBoardList = JsonUtils.fromJson(json, BbsFavBoardList.class);
                if (favBoardList != null) {
                    favBoards = favBoardList.getItems();
                    saveFavBoards(favBoards);
                }
            }
        }
    };

    /**
     * Because saveCategories reapplies favBoards after writing every board with favorite false,
     * favorites that arrive before the categories are not lost.
     */
    @Override protected void onHandleIntent(Intent intent) {
        AnalysisReporter.send(getBaseContext(), idsCallback, ApiUrls.getBoardIdsUrl());
        AnalysisReporter.send(getBaseContext(), categoryCallback, ApiUrls.getBoardCategoriesUrl());
        AnalysisReporter.send(getBaseContext(), favBoardCallback, ApiUrls.getFavBoardsUrl());
    }

    /**
     * Only categories with at least one board are written, each after its boards; a null or empty
     * list skips everything, including the "all" row and the follow query.
     */
    final void saveCategories(List<BbsCategory> categoryList) {
        if (categoryList != null && categoryList.size() > 0) {
            for (BbsCategory category : categoryList) {
                List<BbsBoard> bbsBoards = category.getBoards();
                if (bbsBoards != null && !bbsBoards.isEmpty()) {
                    saveBoards(bbsBoards);
                    CategoryValuesBuilder builder = new CategoryValuesBuilder();
                    builder.setId(category.getId());
                    builder.setPos(category.getPos());
                    builder.setShortTitle(category.getShortTitle());
                    builder.setTId(category.getT_id());
                    builder.setTitle(category.getTitle());
                    builder.setClinical(category.isClinical());
                    builder.save(getContentResolver());
                }
            }
            // saveBoards has just reset favorite to false on the written rows, so the last
            // favorites list is applied again; nothing happens while favBoards is null.
            saveFavBoards(favBoards);
            // A synthetic category row with id, pos and tId of -1 and the localized "all" title,
            // inserted directly rather than through save().
            CategoryValuesBuilder all = new CategoryValuesBuilder();
            all.setShortDesc("");
            all.setId(-1);
            all.setPos(-1);
            all.setShortTitle("");
            all.setTId(-1);
            all.setTitle(getString(R.string.all));
            all.setClinical(true);
            getContentResolver().insert(BoardContract.CONTENT_URI, all.build());
            loadBoardIds();
        }
    }

    /**
     * Uses boardIds when it holds at least one entry, otherwise re-parses the stored string; an
     * empty stored string returns before the follow query runs.
     */
    private void loadBoardIds() {
        if (boardIds == null || boardIds.length <= 0) {
            String idsString = IDxyerApplication.getBoardIds();
            if (TextUtils.isEmpty(idsString)) {
                return;
            }
            String[] ids = idsString.replaceAll("\\[", "").replaceAll("\\]", "").split(",");
            boardIds = new Integer[ids.length];
            for (int i = 0; i < ids.length; i++) {
                try {
                    boardIds[i] = Integer.parseInt(ids[i]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        BoardFollowQuery boardFollowQuery = new BoardFollowQuery();
        boardFollowQuery.setBoardIds(boardIds);
        boardFollowQuery.execute(getContentResolver());
    }

    /**
     * Builds one ContentValues per board and writes them all in a single bulkInsert; a null or
     * empty list writes nothing.
     */
    private void saveBoards(List<BbsBoard> boardList) {

        if (boardList != null && boardList.size() > 0) {
            ContentValues[] boardCVs = new ContentValues[boardList.size()];
            for (int i = 0; i < boardList.size(); i++) {
                BbsBoard board = boardList.get(i);
                FavoriteBoardUpdater builder = new FavoriteBoardUpdater();
                builder.setBoardId(board.getId());
                builder.setCategoryId(board.getCategory());
                builder.setCategoryPos(board.getCategoryPos());
                builder.setCategoryShortTitle(board.getCategoryShortTitle());
                builder.setCategoryTitle(board.getCategoryTitle());
                // Every row starts as not favorite; saveFavBoards sets the flag afterwards.
                builder.setFavorite(false);
                builder.setFlag(board.isFlag());
                builder.setLastPostId(board.getLastPostId());
                builder.setLastPostName(board.getLastPostName());
                builder.setLastPostTime(board.getLastPostTime());
                builder.setModerator(board.getModerator());
                builder.setNewPostNum(board.getNewPostNum());
                builder.setPos(board.getPos());
                builder.setPostNum(board.getPostNum());
                builder.setShortDesc(board.getShortDesc());
                builder.setShortTitle(board.getShortTitle());
                builder.setTId(board.getT_id());
                builder.setTitle(board.getTitle());
                builder.setTopicNum(board.getTopicNum());
                builder.setClinical(board.isClinical());
                boardCVs[i] = builder.build();
            }
            getContentResolver().bulkInsert(BoardTableContract.CONTENT_URI, boardCVs);
        }
    }

    /**
     * Clears favorite on all rows with one update that has no query, then sets it per board with
     * one update each; for boards 4 and 9 that makes three updates. A null or empty list leaves
     * the existing flags as they are.
     */
    final void saveFavBoards(List<BbsFavBoard> boardList) {
        if (boardList != null && boardList.size() > 0) {
            FavoriteBoardUpdater favBuilder = new FavoriteBoardUpdater();
            favBuilder.setFavorite(false);
            favBuilder.update(getContentResolver(), null);
            for (BbsFavBoard favBoard : boardList) {
                FavoriteBoardUpdater builder = new FavoriteBoardUpdater();
                builder.setFavorite(true);
                BoardFollowQuery query = new BoardFollowQuery();
                query.setBoardId(new Integer[] { favBoard.getBoardId() });
                builder.update(getContentResolver(), query);
            }
        }
    }
}
