/*
 * Html.TagHandler for the chart summary HTML: renders ul/ol lists the framework leaves to it. Each
 * li starts a new line, indented two spaces per nesting level, with "• " in a ul or "n. " in an ol.
 */
package com.dalvitro.talkDictate;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

import java.util.Stack;

public class MyHtmlTagHandler implements Html.TagHandler {
    /** One entry per open list: -1 for ul, otherwise the number of items seen so far in an ol. */
    private final Stack<Integer> lists = new Stack<Integer>();

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase("ul") || tag.equalsIgnoreCase("ol")) {
            if (opening) {
                lists.push(tag.equalsIgnoreCase("ul") ? -1 : 0);
            } else if (!lists.isEmpty()) {
                lists.pop();
            }
            newLine(output);
        } else if (tag.equalsIgnoreCase("li") && opening) {
            newLine(output);
            for (int i = 1; i < lists.size(); i++) {
                output.append("  ");
            }
            if (lists.isEmpty() || lists.peek() < 0) {
                output.append("\u2022 ");
            } else {
                int number = lists.pop() + 1;
                lists.push(number);
                output.append(number + ". ");
            }
        }
    }

    private void newLine(Editable output) {
        if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
            output.append("\n");
        }
    }
}
