/*
 * Shows log entries as rows. e() inflates a row and collects its level, text and time views into a
 * binding held by a LogLineHolder. a() reports the size of lines, and d() fills one row from the
 * LogLine at a position. The level number sets both the level label and its colour.
 */
package logs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.db.query.SnackbarManager;

import codes.LoginErrorCodes;

import com.taldavo.android.R;

import java.util.ArrayList;

import logging.ErrorMessages;

import r1.n1_2;
import r1.o0_2;

import app.security.PasswordPolicy;

public final class LogAdapter extends o0_2 {

    /**
     * Holds LogLine objects; d() casts each element, so any other object stored here fails when
     * its row is bound.
     */
    public final ArrayList lines = new ArrayList();

    @Override
    public int a() {
        return lines.size();
    }

    @Override
    public void d(n1_2 holder, int position) {
        LogLineHolder lineHolder = (LogLineHolder) holder;
        LogLine line = (LogLine) lines.get(position);
        SnackbarManager b = lineHolder.binding;

        ((TextView) b.next).setText(line.time);
        ((TextView) b.handler).setText(String.valueOf(ErrorMessages.forLevel(line.level)));

        int colorRes;
        // Only results 3, 2 and 0 get their own colours; any other value falls back to the info
        // colour.
        switch (LoginErrorCodes.levelOf(line.level)) {
            case 3: colorRes = R.color.log_error; break;
            case 2: colorRes = R.color.log_warn;  break;
            case 0: colorRes = R.color.log_debug; break;
            default: colorRes = R.color.log_info; break;
        }
        ((TextView) b.handler).setTextColor(lineHolder.a.getContext().getColor(colorRes));
        ((TextView) b.current).setText(line.text);
    }

    @Override
    public n1_2 e(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_log_line, parent, false);
        // id is set before each lookup so the exception names the first missing view; for example,
        // a layout lacking only the text view reports R.id.text.
        int id = R.id.level;
        TextView level = (TextView) PasswordPolicy.findChildViewById(view, R.id.level);
        if (level != null) {
            id = R.id.text;
            TextView text = (TextView) PasswordPolicy.findChildViewById(view, R.id.text);
            if (text != null) {
                id = R.id.time;
                TextView time = (TextView) PasswordPolicy.findChildViewById(view, R.id.time);
                if (time != null) {
                    LinearLayout root = (LinearLayout) view;
                    SnackbarManager binding = new SnackbarManager(root, level, text, time);
                    return new LogLineHolder(binding);
                }
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }
}
