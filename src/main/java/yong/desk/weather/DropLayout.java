/*
 * Pull-to-refresh container: a header inflated from drop_header sits above a ScrollView, and
 * children added without an index go into the scroll view's vertical content layout. The header
 * starts hidden by a top padding of minus its measured height. updateState acts on state codes: 3
 * resets and hides the header, 0 shows the release prompt and flips the arrow, 1 shows the pull
 * prompt and flips the arrow back if refreshing was set, and 2 reveals the header with a progress
 * bar. The scroll view's touch listener and the task started by startRefresh both receive this
 * layout.
 */
package yong.desk.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import secure.explorer.web.browser.R;
public class DropLayout extends LinearLayout
{

    public DropLayout(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        state = 3;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        contentLayout = new LinearLayout(context);
        contentLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(contentLayout);
        // Inflated without a parent, the header has no layout params, so the MATCH_PARENT by
        // WRAP_CONTENT fallback below is used.
        headerView = (LinearLayout)inflater.inflate(R.layout.drop_header, null);
        View view = headerView;
        ViewGroup.LayoutParams layoutparams = view.getLayoutParams();
        if (layoutparams == null)
        {
            layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int i = ViewGroup.getChildMeasureSpec(0, 0, layoutparams.width);
        int j = layoutparams.height;
        int k;
        // A positive layout height is used as the measure size; otherwise the header is measured
        // with size 0 and mode UNSPECIFIED.
        if (j > 0)
        {
            k = android.view.View.MeasureSpec.makeMeasureSpec(j, View.MeasureSpec.EXACTLY);
        } else
        {
            k = android.view.View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        // Measuring before layout gives the header height needed to hide it.
        view.measure(i, k);
        headerHeight = headerView.getMeasuredHeight();
        // A 60 pixel header gets top padding -60, which moves it fully above the visible area.
        headerPadding = -1 * headerHeight;
        headerView.setPadding(0, headerPadding, 0, 0);
        headerView.invalidate();
        // Explicit indexes 0 and 1 skip the redirect in addView, so the header and scroll view
        // become direct children.
        addView(headerView, 0);
        addView(scrollView, 1);
        // These lookups find the header's children because the header was just added to this
        // layout.
        progressBar = (ProgressBar)findViewById(R.id.header_progress);
        arrowView = (ImageView)findViewById(R.id.header_arrow);
        arrowView.setMinimumHeight(50);
        arrowView.setMinimumWidth(50);
        statusText = (TextView)findViewById(R.id.header_status);
        detailText = (TextView)findViewById(R.id.header_detail);
        // Type 1 is Animation.RELATIVE_TO_SELF, so the arrow turns about its own center;
        // fill-after keeps it at the end angle.
        arrowFlipForward = new RotateAnimation(0.0F, -180F, 1, 0.5F, 1, 0.5F);
        arrowFlipForward.setInterpolator(new LinearInterpolator());
        arrowFlipForward.setDuration(200L);
        arrowFlipForward.setFillAfter(true);
        arrowFlipBack = new RotateAnimation(-180F, 0.0F, 1, 0.5F, 1, 0.5F);
        arrowFlipBack.setInterpolator(new LinearInterpolator());
        arrowFlipBack.setDuration(200L);
        arrowFlipBack.setFillAfter(true);
        scrollView.setOnTouchListener(new DropTouchListener(this));
    }

    static void startRefresh(DropLayout layout)
    {
        new DropRefreshTask(layout).execute(new Void[0]);
    }

    public final void reset()
    {
        // State 3 is the idle state, in which updateState hides the header again.
        state = 3;
        updateState();
    }

    public final void setDetailText(String s)
    {
        detailText.setText(s);
    }

    public final void setListener(WeatherRefresher weatherrefresher)
    {
        listener = weatherrefresher;
    }

    public final void setStatusText(String s)
    {
        statusText.setText(s);
    }

    final void updateState()
    {
        switch(state)
        {
        case 3:
            // Resets the padding to minus the header height, hiding the header.
            headerPadding = -1 * headerHeight;
            headerView.setPadding(0, headerPadding, 0, 0);
            headerView.invalidate();
            progressBar.setVisibility(View.GONE);
            arrowView.clearAnimation();
            arrowView.setVisibility(View.VISIBLE);
            statusText.setText(getResources().getString(R.string.pull_to_refresh));
            detailText.setVisibility(View.VISIBLE);
            break;

        case 0:
            arrowView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            detailText.setVisibility(View.VISIBLE);
            arrowView.clearAnimation();
            arrowView.startAnimation(arrowFlipForward);
            statusText.setText(getResources().getString(R.string.release_to_refresh));
            break;

        case 1:
            // refreshing is cleared after the flip back, so the arrow animates back only once each
            // time the flag is set.
            if (refreshing)
            {
                refreshing = false;
                arrowView.startAnimation(arrowFlipBack);
                statusText.setText(getResources().getString(R.string.pull_to_refresh));
            }
            statusText.setText(getResources().getString(R.string.pull_to_refresh));
            break;

        case 2:
            // Zero padding shows the whole header while loading.
            headerPadding = 0;
            headerView.setPadding(0, headerPadding, 0, 0);
            headerView.invalidate();
            progressBar.setVisibility(View.VISIBLE);
            arrowView.clearAnimation();
            arrowView.setVisibility(View.INVISIBLE);
            statusText.setText(getResources().getString(R.string.refreshing));
            detailText.setVisibility(View.VISIBLE);
            break;
        }
    }

    @Override
    public void addView(View view, int i, android.view.ViewGroup.LayoutParams layoutparams)
    {
        // Index -1 is what addView without an index and XML inflation pass, so those children go
        // into the scrollable content layout; this works because contentLayout is created in the
        // constructor, before such children arrive.
        if (i == -1)
        {
            contentLayout.addView(view, layoutparams);
            return;
        } else
        {
            super.addView(view, i, layoutparams);
            return;
        }
    }

    private RotateAnimation arrowFlipBack;
    private RotateAnimation arrowFlipForward;
    private ImageView arrowView;
    private LinearLayout contentLayout;
    private TextView detailText;
    int headerHeight;
    int headerPadding;
    LinearLayout headerView;
    WeatherRefresher listener;
    private LayoutInflater inflater;
    private ProgressBar progressBar;
    boolean refreshing;
    ScrollView scrollView;
    int state;
    private TextView statusText;
}
