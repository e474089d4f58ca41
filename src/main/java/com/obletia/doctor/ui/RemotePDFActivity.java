/*
 * Downloads a PDF from the url passed in the intent and shows it page by page in a view pager,
 * with arrows that show whether earlier or later pages exist. initViews creates the
 * RemotePDFViewPager with this activity as its DownloadFile.Listener. Progress callbacks fill a
 * percentage label, and onSuccess builds the page adapter from the downloaded file, records the
 * page count and places the pager in the container. The page change listener then uses that count
 * to toggle the arrows, and onDestroy closes the adapter.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.viewpager.widget.ViewPager;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.utils.LogUtils;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;

public class RemotePDFActivity extends BaseActivity implements DownloadFile.Listener {

    private RemotePDFViewPager pdfViewPager;
    private PDFPagerAdapter pdfAdapter;
    private String url;
    /**
     * Set in onSuccess and 0 until then; the page listener compares against it to detect the last
     * page.
     */
    private int pageCount;

    private LinearLayout pdfContainer;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private TextView rightText;
    private Group loadingGroup;
    private TextView progressText;

    @Override
    public void onSuccess(String url, String destinationPath) {
        LogUtils.logMessage("onSuccess:" + destinationPath);
        loadingGroup.setVisibility(View.GONE);
        // The adapter reads the downloaded local file at destinationPath, not the remote url.
        pdfAdapter = new PDFPagerAdapter(getApplicationContext(), destinationPath);
        pdfViewPager.setAdapter(pdfAdapter);
        pageCount = pdfAdapter.getCount();
        // Clears whatever the container held before adding the pager.
        pdfContainer.removeAllViews();
        pdfContainer.addView(pdfViewPager, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // With no pages every arrow is hidden; otherwise the pager starts on the first page, so
        // only the forward arrow and its label show.
        if (pageCount == 0) {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
            rightText.setVisibility(View.GONE);
        } else {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProgressUpdate(int progress, int total) {
        LogUtils.logMessage("onProgressUpdate:" + progress);
        // A zero total would make the ratio undefined, so the label is left unchanged.
        if (total == 0) return;
        // Rounds the ratio to a whole percent, e.g. progress 512 of total 2048 gives 0.25 × 100 =
        // 25, shown as "25%".
        int percent = (int) Math.round((double) progress / total * 100.0);
        progressText.setText("正在加载: " + percent + "%");
    }

    @Override
    protected void onDestroy() {
        // The adapter exists only after a successful download, so it is closed only when set,
        // before the activity is torn down.
        if (pdfAdapter != null) pdfAdapter.close();
        super.onDestroy();
    }

    @Override
    public void onFailure(Exception e) {
        // Hides the loading indicator and shows the exception message; the container keeps
        // whatever it held before.
        loadingGroup.setVisibility(View.GONE);
        LogUtils.logMessage("onFailure:" + e.getMessage());
        ToastUtils.showToast(getApplicationContext(), "加载失败:" + e.getMessage());
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.activity_remote_pdf);
        // url must be read before initViews, which hands it to the pager.
        url = getIntent().getStringExtra("url");
        initViews();
    }

    @Override
    protected void initViews() {
        pdfContainer = findViewById(R.id.ll_pdf);
        leftArrow = findViewById(R.id.iv_left);
        rightArrow = findViewById(R.id.iv_right);
        rightText = findViewById(R.id.tv_right);
        loadingGroup = findViewById(R.id.group_pb);
        progressText = findViewById(R.id.tv_pb);

        ActionBar mActionbar = findViewById(R.id.actionbar);
        mActionbar.setTitle(getIntent().getStringExtra("title"));
        mActionbar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void performAction(View v) {
                finish();
            }

            @Override
            public int getDrawable() {
                return -1;
            }
        });

        // Passing this registers the activity for the download callbacks above; the pager only
        // joins the layout in onSuccess.
        pdfViewPager = new RemotePDFViewPager(getApplicationContext(), url, this);
        pdfViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The first page hides the back arrow, the last page (position + 1 == pageCount,
                // e.g. position 4 of 5 pages) hides the forward arrow and its label, and middle
                // pages show both arrows.
                if (position == 0) {
                    leftArrow.setVisibility(View.GONE);
                    rightArrow.setVisibility(View.VISIBLE);
                    rightText.setVisibility(View.VISIBLE);
                } else if (position + 1 == pageCount) {
                    leftArrow.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.GONE);
                    rightText.setVisibility(View.GONE);
                } else {
                    leftArrow.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.VISIBLE);
                    rightText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
