package com.lanvotro.instrument.internal;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class AlertTextReader extends ElementNode
{
    private static List<String> sentAlerts;

    AlertTextReader(View androidView) {
        super(androidView);

        if(sentAlerts == null)sentAlerts = new ArrayList<>();

        String alertTitle = readText("alertTitle", androidView);
        String alertBody = readText("message", androidView);

        if (!Strings.isEmpty(alertTitle) || !Strings.isEmpty(alertBody)) {
            String fullAlertText = alertTitle + "\n" + alertBody;

            // Report the alert text unless it matches an entry in the list
            if (!Strings.matchesAny(fullAlertText, sentAlerts)) {
                EventLog.log(-23, fullAlertText, null);
            }
        }
    }

    private String readText(String idName, View androidView) {
        String alertTextString = "";
        try {
            final View alertTitleView = findTextViewByIdName(idName, androidView);
            if (alertTitleView instanceof TextView) {
                if (((TextView) alertTitleView).getText() != null) {
                    ViewEventData vedAlertTitle = (ViewEventData) NodeRegistry.getNodes().get(alertTitleView.hashCode());
                    if (vedAlertTitle instanceof EditTextEventData) {
                        EditTextEventData edittextvedAlertTitle = (EditTextEventData) vedAlertTitle;
                        if (!edittextvedAlertTitle.masked && !edittextvedAlertTitle.editable)
                            alertTextString = ((TextView) alertTitleView).getText().toString();
                    } else alertTextString = ((TextView) alertTitleView).getText().toString();
                }
            }
        } catch (Exception e) {}
        return alertTextString;
    }
    public static void setSentAlerts(List<String> alerts){
        sentAlerts = alerts;
    }

    private View findTextViewByIdName(String idName, final View view)
    {

        if (view instanceof ViewGroup) {
            View foundCandidate;
            for(int i=0;i<((ViewGroup) view).getChildCount();i++) {
                foundCandidate = findTextViewByIdName(idName, ((ViewGroup) view).getChildAt(i));
                if (foundCandidate != null) {
                    return foundCandidate;
                }
            }
        } else if (view instanceof TextView) {
            final TextView textView = (TextView) view;
            if (textView.getText() != null) {
                final String res = Strings.idName(view);
                if (res.equals(idName)) {
                    return view;
                }
            }
        }

        return null;
    }

}
