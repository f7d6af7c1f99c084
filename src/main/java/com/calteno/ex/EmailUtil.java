/*
 * Starts an ACTION_SEND intent carrying a feedback recipient, empty CC and subject, a title and a
 * starting body, so a mail app opens a prefilled message. It always returns 1; if no app accepts
 * the intent, startActivity throws instead.
 */
package com.calteno.ex;

import android.content.Context;
import android.content.Intent;

public class EmailUtil {
    public static int sendMailByIntent(Context contxt) {
        String reciver[] = {"feedback@mail.example"};
        String mySbuject[] = {""};
        String myCc = "";
        String myTitle = "dolist反馈";
        String mybody = "大叔好：\n  关于待办记事本\n  ";
        Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
        myIntent.setType("plain/text");
        myIntent.putExtra(android.content.Intent.EXTRA_EMAIL, reciver);
        myIntent.putExtra(android.content.Intent.EXTRA_CC, myCc);
        myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mySbuject);
        myIntent.putExtra(android.content.Intent.EXTRA_TITLE, myTitle);
        myIntent.putExtra(android.content.Intent.EXTRA_TEXT, mybody);
        contxt.startActivity(myIntent);
        return 1;
    }
}
