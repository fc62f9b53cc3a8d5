package com.valritix.syntaxhighlight;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An EditText that colours its text with regex rules read from a JSON asset:
 * {"rules": [{"pattern": "...", "color": "#RRGGBB", "style": "bold|italic"}, ...]}.
 * All rules are scanned together from left to right, so a match that starts first wins and, at the
 * same place, the rule listed first wins; keywords inside a comment or a string stay uncoloured.
 */
public class SyntaxHighlighter extends EditText {

    private final List<Rule> rules = new ArrayList<>();
    private Pattern combined;
    private TextWatcher watcher;

    public SyntaxHighlighter(Context context) {
        super(context);
    }

    public SyntaxHighlighter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyntaxHighlighter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Reads the rules of the asset and adds them after any rules already read.
     */
    public void addSyntax(AssetManager assets, String assetName) {
        try {
            JSONArray list = new JSONObject(readAsset(assets, assetName)).getJSONArray("rules");
            for (int i = 0; i < list.length(); i++) {
                JSONObject rule = list.getJSONObject(i);
                String style = rule.optString("style", "");
                int typeface = (style.contains("bold") ? Typeface.BOLD : Typeface.NORMAL) | (style.contains("italic") ? Typeface.ITALIC : Typeface.NORMAL);
                rules.add(new Rule(rule.getString("pattern"), Color.parseColor(rule.getString("color")), typeface));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalArgumentException("Cannot read syntax asset " + assetName, e);
        }
        // Each rule becomes one capturing group of a single alternation; groupIndex remembers
        // where it sits, after the groups of the rules before it.
        StringBuilder sb = new StringBuilder();
        int group = 1;
        for (Rule rule : rules) {
            sb.append(sb.length() == 0 ? "(" : "|(").append(rule.pattern).append(')');
            rule.groupIndex = group;
            group += 1 + Pattern.compile(rule.pattern).matcher("").groupCount();
        }
        combined = Pattern.compile(sb.toString());
    }

    /**
     * Colours the current text; with live true the text is coloured again after every change.
     */
    public void startHighlight(boolean live) {
        if (live && watcher == null) {
            watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    highlight(s);
                }
            };
            addTextChangedListener(watcher);
        } else if (!live && watcher != null) {
            removeTextChangedListener(watcher);
            watcher = null;
        }
        highlight(getText());
    }

    private void highlight(Editable text) {
        if (text == null) {
            return;
        }
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            text.removeSpan(span);
        }
        for (StyleSpan span : text.getSpans(0, text.length(), StyleSpan.class)) {
            text.removeSpan(span);
        }
        if (combined == null) {
            return;
        }
        Matcher m = combined.matcher(text);
        while (m.find()) {
            if (m.end() == m.start()) {
                continue;
            }
            for (Rule rule : rules) {
                if (m.start(rule.groupIndex) >= 0) {
                    text.setSpan(new ForegroundColorSpan(rule.color), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (rule.style != Typeface.NORMAL) {
                        text.setSpan(new StyleSpan(rule.style), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    break;
                }
            }
        }
    }

    private static String readAsset(AssetManager assets, String assetName) throws IOException {
        InputStream in = assets.open(assetName);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static class Rule {
        final String pattern;
        final int color;
        /** A Typeface style for StyleSpan: NORMAL, BOLD, ITALIC or BOLD_ITALIC. */
        @SpanStyle
        final int style;
        int groupIndex;

        Rule(String pattern, int color, int style) {
            this.pattern = pattern;
            this.color = color;
            this.style = style;
        }
    }
}
