/*
 * Shows the boards stored in the local board provider as an expandable list with all groups
 * opened. onCreateView creates the list and its adapter, and onActivityCreated then starts the
 * loader. Each finished load swaps the new cursor into the adapter and expands every group. A
 * loader reset drops the cursor.
 */
package cn.sylatec.idxyer.activity.fragment;

import cn.sylatec.core.base.ui.fragment.BaseFragment;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.app.adapter.BoardCursorAdapter;
import cn.sylatec.idxyer.provider.board.BoardContract;

public class UserBoardFragment extends BaseFragment implements
        LoaderCallbacks<Cursor> {

    private ExpandableListView expandableListView;
    private BoardCursorAdapter adapter;

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
        adapter.changeCursor(c);
        // 展开全部分组
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_board, container, false);
        expandableListView = (ExpandableListView) view.findViewById(R.id.expandable_list_view);
        adapter = new BoardCursorAdapter(getActivity());
        expandableListView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses id 4 on the host activity's loader manager rather than the fragment's, so the id is
        // shared with that activity's other loaders.
        getActivity().getSupportLoaderManager().initLoader(4, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Loads all columns of the board rows whose category_id is not -1, ordered by pos
        // ascending.
        return new CursorLoader(
                getActivity(), BoardContract.CONTENT_URI, null, "category_id != -1", null,
                "pos ASC");
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Releases the adapter's cursor when the loader resets, so the list holds no cursor the
        // loader is discarding.
        adapter.changeCursor(null);
    }
}
