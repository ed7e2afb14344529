/*
 * Shows the files found in the record root directory as a list. onCreate sets up a vertical
 * RecyclerView, and loadAttachments turns each file into a FileAttributes entry with a readable
 * size and last-modified time, then sorts them. Only after that is the adapter built over the same
 * list, so no change notification is needed once it is attached.
 */
package cn.sylatec.idxyer.biz.post;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.biz.BaseActivity;
import app.util2.FileUtil;
import cn.sylatec.idxyer.user.data.model.FileAttributes;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AttachmentList extends BaseActivity {

    private RecyclerView recyclerView;
    private List<FileAttributes> attachments = new ArrayList<FileAttributes>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attachment_list);
        recyclerView = (RecyclerView) findViewById(R.id.attachment_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(AttachmentList.this));
        loadAttachments();

        AttachmentAdapter adapter = new AttachmentAdapter(AttachmentList.this, attachments);
        recyclerView.setAdapter(adapter);
    }

    /**
     * When the path is not a directory or listing fails, files is null and the list stays empty;
     * the sort then uses FileAttributes' own ordering.
     */
    private void loadAttachments() {
        File dir = new File(FileUtil.RECORD_ROOT_DIR);
        File[] files = dir.isDirectory() ? dir.listFiles() : null;
        if (files != null) {
            for (File file : files) {
                FileAttributes attachment = new FileAttributes(file.getName(), formatSize(file.length()), file.lastModified());
                attachments.add(attachment);
            }
        }
        Collections.sort(attachments);
    }

    /**
     * Picks the largest unit whose value is strictly above 1 and formats it with two decimals. For
     * example, 1536 bytes gives 1.50 KB, but exactly 1024 bytes gives 1.0 KB, which is not above
     * 1, so it prints 1024.00 Bytes.
     */
    private String formatSize(long size) {
        double fileSize;
        fileSize = (size / 1024.00);
        double fileSizeMB = size / (1024.00 * 1024);
        double fileSizeGB = size / (1024.00 * 1024 * 1024);
        double fileSizeTB = size / (1024.00 * 1024 * 1024 * 1024);
        DecimalFormat df = new DecimalFormat("0.00");
        if (fileSizeTB > 1) {
            return df.format(fileSizeTB).concat(" TB");
        }
        if (fileSizeGB > 1) {
            return df.format(fileSizeGB).concat(" GB");
        }
        if (fileSizeMB > 1) {
            return df.format(fileSizeMB).concat(" MB");
        }
        return fileSize > 1 ? df.format(fileSize).concat(" KB") : df.format((double) size).concat(" Bytes");
    }
}
