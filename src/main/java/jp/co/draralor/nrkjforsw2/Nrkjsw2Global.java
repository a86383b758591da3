/*
 * Holds the single logging switch that every Nrkjsw2Log method reads.
 */
package jp.co.draralor.nrkjforsw2;

public class Nrkjsw2Global {
    static boolean LOG = BuildConfig.DEBUG; /* 初期値 : ログ出力許可 (BuildConfig.DEBUG) */
}
