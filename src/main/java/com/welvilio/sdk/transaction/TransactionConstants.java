/*
 * Declares private static values used as codes and labels: negative error numbers, type and
 * protocol strings, kind numbers from 1 to 4, and numeric codes, some repeated under suffixed
 * alias names.
 */
package com.welvilio.sdk.transaction;

public final class TransactionConstants {
    /**
     * Each ERROR_n holds -n, giving a contiguous range from -1 down to -16.
     */
    private static int ERROR_1 = -1;
    private static int ERROR_2 = -2;
    private static int ERROR_3 = -3;
    private static int ERROR_4 = -4;
    private static int ERROR_5 = -5;
    private static int ERROR_6 = -6;
    private static int ERROR_7 = -7;
    private static int ERROR_8 = -8;
    private static int ERROR_9 = -9;
    private static int ERROR_10 = -10;
    private static int ERROR_11 = -11;
    private static int ERROR_12 = -12;
    private static int ERROR_13 = -13;
    private static int ERROR_14 = -14;
    private static int ERROR_15 = -15;
    private static int ERROR_16 = -16;

    private static String TYPE_JS = "js";
    private static String TYPE_MPAAS = "mpaas";
    private static String PROTOCOL_HTTP = "http";
    private static String TYPE_WEBVIEW = "android_webview";
    private static String TYPE_WEBVIEW_SSL = "android_webview_ssl";

    private static int KIND_1 = 1;
    private static int KIND_2 = 2;
    private static int KIND_3 = 3;
    private static int KIND_4 = 4;

    private static int CODE_600 = 600;
    private static int CODE_641 = 641;
    private static int CODE_642 = 642;
    private static int CODE_643 = 643;
    private static int CODE_652 = 652;
    private static int CODE_653 = 653;
    private static int CODE_659 = 659;
    private static int CODE_660 = 660;
    private static int CODE_691 = 691;

    /**
     * Aliases copy the int value when the class initializes; CODE_643 is declared above, so its
     * initializer has already run and the alias reads 643 rather than the default 0.
     */
    private static int CODE_643_B = CODE_643;
    private static int CODE_600_B = CODE_600;

    /**
     * These are separate literals, not aliases of the 6xx group.
     */
    private static int CODE_125 = 125;
    private static int CODE_102 = 102;
    private static int CODE_104 = 104;
    private static int CODE_110 = 110;
    private static int CODE_111 = 111;

    private static int CODE_652_B = CODE_652;
    private static int CODE_659_B = CODE_659;

    /**
     * CODE_659 and CODE_653 each have two aliases, so several names map to one number.
     */
    private static int CODE_659_C = CODE_659;
    private static int CODE_653_B = CODE_653;
    private static int CODE_653_C = CODE_653;

    private static int CODE_641_B = CODE_641;
    private static int CODE_641_C = CODE_641;
    private static int CODE_642_B = CODE_642;
}
