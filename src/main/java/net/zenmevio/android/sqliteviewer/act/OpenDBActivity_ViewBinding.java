/*
 * Connects the query screen's views to OpenDBActivity fields and routes clicks on the floating
 * action button to the activity's onClick. The constructor must run after the layout is set,
 * because each required lookup throws when a view is absent or has another type. unbind reverses
 * every assignment and detaches the click listener, which leaves the activity's view fields null.
 */
package net.zenmevio.android.sqliteviewer.act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.google.android.gms.ads.AdView;
import com.idunnololz.widgets.AnimatedExpandableListView;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.valritix.syntaxhighlight.LineCountLayout;
import com.valritix.syntaxhighlight.SyntaxHighlighter;

import net.zenmevio.android.common.widget.SQLKeyboard;
import net.zenmevio.android.sqliteviewer.R;

public class OpenDBActivity_ViewBinding implements Unbinder {
  private OpenDBActivity target;

  /**
   * Kept only so unbind can remove the listener installed on the button.
   */
  private View fabView;

  @UiThread
  public OpenDBActivity_ViewBinding(OpenDBActivity target) {
    // Searches the whole window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OpenDBActivity_ViewBinding(final OpenDBActivity target, View source) {
    this.target = target;

    View view;
    target.contentsLayout = Utils.findRequiredViewAsType(source, R.id.contentsLayout, "field 'contentsLayout'", LinearLayout.class);
    target.queryLayout = Utils.findRequiredViewAsType(source, R.id.queryLayout, "field 'queryLayout'", LinearLayout.class);
    target.detailGridLayout = Utils.findRequiredViewAsType(source, R.id.detailGridLayout, "field 'detailGridLayout'", LinearLayout.class);
    target.detailGridTable = Utils.findRequiredViewAsType(source, R.id.detailGridTable, "field 'detailGridTable'", TableFixHeaders.class);
    target.sqlkeyboard = Utils.findRequiredViewAsType(source, R.id.sqlkeyboard, "field 'sqlkeyboard'", SQLKeyboard.class);
    // splitBar is looked up without a type, so it is held as a plain View.
    target.splitBar = Utils.findRequiredView(source, R.id.splitBar, "field 'splitBar'");
    target.lineLayout = Utils.findRequiredViewAsType(source, R.id.lineLayout, "field 'lineLayout'", LineCountLayout.class);
    target.queryEditText = Utils.findRequiredViewAsType(source, R.id.queryEditText, "field 'queryEditText'", SyntaxHighlighter.class);
    target.pageHSV = Utils.findRequiredViewAsType(source, R.id.pageHSV, "field 'pageHSV'", HorizontalScrollView.class);
    target.pageLayout = Utils.findRequiredViewAsType(source, R.id.pageLayout, "field 'pageLayout'", LinearLayout.class);
    target.tableExpandableListView = Utils.findRequiredViewAsType(source, R.id.tableExpandableListView, "field 'tableExpandableListView'", AnimatedExpandableListView.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
    target.adTextView = Utils.findRequiredViewAsType(source, R.id.adTextView, "field 'adTextView'", TextView.class);
    target.fastscroller = Utils.findRequiredViewAsType(source, R.id.fastscroller, "field 'fastscroller'", FastScroller.class);
    target.keywordRecyclerview = Utils.findRequiredViewAsType(source, R.id.keywordRecyclerview, "field 'keywordRecyclerview'", RecyclerView.class);
    // The description names the method the click is bound to, and it appears in the error if the
    // view is missing.
    view = Utils.findRequiredView(source, R.id.fab, "method 'onClick'");
    fabView = view;
    // DebouncingOnClickListener drops further clicks until the main thread has run its next posted
    // task, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // target is declared final in the constructor because this anonymous listener captures it.
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OpenDBActivity target = this.target;
    // Guards against unbinding twice; the second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentsLayout = null;
    target.queryLayout = null;
    target.detailGridLayout = null;
    target.detailGridTable = null;
    target.sqlkeyboard = null;
    target.splitBar = null;
    target.lineLayout = null;
    target.queryEditText = null;
    target.pageHSV = null;
    target.pageLayout = null;
    target.tableExpandableListView = null;
    target.adView = null;
    target.adTextView = null;
    target.fastscroller = null;
    target.keywordRecyclerview = null;

    // Clearing the listener stops the button from holding a reference to the activity through the
    // anonymous class.
    fabView.setOnClickListener(null);
    fabView = null;
  }
}
