/*
 * Wraps android.util.Log so that every call is gated by Nrkjsw2Global.LOG. When the flag is false,
 * nothing is written and 0 is returned; otherwise the platform call's result is returned. Each of
 * the five levels d, e, i, v and w has five forms: a message with a given tag; a message under the
 * fixed tag; a stack-trace array with or without a message under the fixed tag; and a stack-trace
 * array under a given tag. The stack-trace forms format only the first element as file, class,
 * method and line joined by spaces. Callers use them by passing new Throwable().getStackTrace() to
 * log the spot they are in.
 */
package jp.co.draralor.nrkjforsw2;

import android.util.Log;

public class Nrkjsw2Log {
    /**
     * Used by every overload that takes no tag argument, so all such lines can be filtered
     * together.
     */
    private static final String TAG = "Nrkjsw2";

    /**
     * Plain-message forms. The caller builds the string before the flag is tested, so disabled
     * logging still costs any concatenation done at the call site.
     */
    public static int d(String _tag, String _msg) {
        return (Nrkjsw2Global.LOG) ? Log.d(_tag, _msg) : 0;
    }

    public static int e(String _tag, String _msg) {
        return (Nrkjsw2Global.LOG) ? Log.e(_tag, _msg) : 0;
    }

    public static int i(String _tag, String _msg) {
        return (Nrkjsw2Global.LOG) ? Log.i(_tag, _msg) : 0;
    }

    public static int v(String _tag, String _msg) {
        return (Nrkjsw2Global.LOG) ? Log.v(_tag, _msg) : 0;
    }

    public static int w(String _tag, String _msg) {
        return (Nrkjsw2Global.LOG) ? Log.w(_tag, _msg) : 0;
    }

    /**
     * Same as the tagged forms above, but always written under TAG.
     */
    public static int d(String _msg) {
        return (Nrkjsw2Global.LOG) ? Log.d(TAG, _msg) : 0;
    }


    public static int e(String _msg) {
        return (Nrkjsw2Global.LOG) ? Log.e(TAG, _msg) : 0;
    }

    public static int i(String _msg) {
        return (Nrkjsw2Global.LOG) ? Log.i(TAG, _msg) : 0;
    }

    public static int v(String _msg) {
        return (Nrkjsw2Global.LOG) ? Log.v(TAG, _msg) : 0;
    }

    public static int w(String _msg) {
        return (Nrkjsw2Global.LOG) ? Log.w(TAG, _msg) : 0;
    }

    /**
     * The array must have at least one element. Element 0 is the frame where the caller created
     * the Throwable, so the output names the caller. For example, a call from the service's
     * onCreate logs Nrkjsw2ExtensionService.java, the full class name, onCreate and its source
     * line, joined by single spaces.
     */
    public static int d(StackTraceElement[] _stackTraceElement) {
        // A null array is treated like disabled logging. The string is only built once both checks
        // pass, so a disabled call does no formatting here.
        if (Nrkjsw2Global.LOG && _stackTraceElement != null) {
            return Log.d(TAG,
                    _stackTraceElement[0].getFileName() + " " +
                            _stackTraceElement[0].getClassName() + " " +
                            _stackTraceElement[0].getMethodName() + " " +
                            _stackTraceElement[0].getLineNumber());
        }
        // Zero comes back both when logging is off and when the array is null, so the return value
        // cannot tell these two cases apart.
        return 0;
    }

    /**
     * Error-level counterpart. Nrkjsw2ExtensionService calls it to mark the spot where an empty or
     * null name or message was seen.
     */
    public static int e(StackTraceElement[] _stackTraceElement) {
        if (Nrkjsw2Global.LOG && _stackTraceElement != null) {
            return Log.e(TAG,
                    _stackTraceElement[0].getFileName() + " " +
                            _stackTraceElement[0].getClassName() + " " +
                            _stackTraceElement[0].getMethodName() + " " +
                            _stackTraceElement[0].getLineNumber());
        }
        return 0;
    }

    /**
     * Info-level form, with the same frame formatting and null handling as d above.
     */
    public static int i(StackTraceElement[] _stackTraceElement) {
        if (Nrkjsw2Global.LOG && _stackTraceElement != null) {
            return Log.i(TAG,
                    _stackTraceElement[0].getFileName() + " " +
                            _stackTraceElement[0].getClassName() + " " +
                            _stackTraceElement[0].getMethodName() + " " +
                            _stackTraceElement[0].getLineNumber());
        }
        return 0;
    }

    /**
     * Verbose-level form, with the same frame formatting and null handling as d above.
     */
    public static int v(StackTraceElement[] _stackTraceElement) {
        if (Nrkjsw2Global.LOG && _stackTraceElement != null) {
            return Log.v(TAG,
                    _stackTraceElement[0].getFileName() + " " +
                            _stackTraceElement[0].getClassName() + " " +
                            _stackTraceElement[0].getMethodName() + " " +
                            _stackTraceElement[0].getLineNumber());
        }
        return 0;
    }

    /**
     * Warning-level form, with the same frame formatting and null handling as d above.
     */
    public static int w(StackTraceElement[] _stackTraceElement) {
        if (Nrkjsw2Global.LOG && _stackTraceElement != null) {
            return Log.w(TAG,
                    _stackTraceElement[0].getFileName() + " " +
                            _stackTraceElement[0].getClassName() + " " +
                            _stackTraceElement[0].getMethodName() + " " +
                            _stackTraceElement[0].getLineNumber());
        }
        return 0;
    }

    /**
     * Appends the caller's text after the frame, separated by one space. For example, passing an
     * exception's toString() gives the file, class, method, line and then the exception text.
     */
    public static int d(StackTraceElement[] _stackTraceElement, String _msg) {
        if (Nrkjsw2Global.LOG && _stackTraceElement != null) {
            return Log.d(TAG,
                    _stackTraceElement[0].getFileName() + " " +
                            _stackTraceElement[0].getClassName() + " " +
                            _stackTraceElement[0].getMethodName() + " " +
                            _stackTraceElement[0].getLineNumber() +
                            " " + _msg);
        }
        return 0;
    }

    /**
     * onViewEvent uses this level to log a failed delete, with the exception text appended after
     * the frame.
     */
    public static int e(StackTraceElement[] _stackTraceElement, String _msg) {
        if (Nrkjsw2Global.LOG && _stackTraceElement != null) {
            return Log.e(TAG,
                    _stackTraceElement[0].getFileName() + " " +
                            _stackTraceElement[0].getClassName() + " " +
                            _stackTraceElement[0].getMethodName() + " " +
                            _stackTraceElement[0].getLineNumber() +
                            " " + _msg);
        }
        return 0;
    }

    /**
     * Info-level counterpart of the frame-plus-message form.
     */
    public static int i(StackTraceElement[] _stackTraceElement, String _msg) {
        if (Nrkjsw2Global.LOG && _stackTraceElement != null) {
            return Log.i(TAG,
                    _stackTraceElement[0].getFileName() + " " +
                            _stackTraceElement[0].getClassName() + " " +
                            _stackTraceElement[0].getMethodName() + " " +
                            _stackTraceElement[0].getLineNumber() +
                            " " + _msg);
        }
        return 0;
    }

    /**
     * Verbose-level counterpart of the frame-plus-message form.
     */
    public static int v(StackTraceElement[] _stackTraceElement, String _msg) {
        if (Nrkjsw2Global.LOG && _stackTraceElement != null) {
            return Log.v(TAG,
                    _stackTraceElement[0].getFileName() + " " +
                            _stackTraceElement[0].getClassName() + " " +
                            _stackTraceElement[0].getMethodName() + " " +
                            _stackTraceElement[0].getLineNumber() +
                            " " + _msg);
        }
        return 0;
    }

    /**
     * Warning-level counterpart of the frame-plus-message form.
     */
    public static int w(StackTraceElement[] _stackTraceElement, String _msg) {
        if (Nrkjsw2Global.LOG && _stackTraceElement != null) {
            return Log.w(TAG,
                    _stackTraceElement[0].getFileName() + " " +
                            _stackTraceElement[0].getClassName() + " " +
                            _stackTraceElement[0].getMethodName() + " " +
                            _stackTraceElement[0].getLineNumber() +
                            " " + _msg);
        }
        return 0;
    }

    /**
     * Same frame formatting as the TAG-based forms, but written under the given tag with no
     * trailing message. No form takes a tag, a trace and a message together.
     */
    public static int d(String _tag, StackTraceElement[] _stackTraceElement) {
        if (Nrkjsw2Global.LOG && _stackTraceElement != null) {
            return Log.d(_tag,
                    _stackTraceElement[0].getFileName() + " " +
                            _stackTraceElement[0].getClassName() + " " +
                            _stackTraceElement[0].getMethodName() + " " +
                            _stackTraceElement[0].getLineNumber());
        }
        return 0;
    }

    /**
     * Error-level form under a caller-supplied tag. A null array still returns 0.
     */
    public static int e(String _tag, StackTraceElement[] _stackTraceElement) {
        if (Nrkjsw2Global.LOG && _stackTraceElement != null) {
            return Log.e(_tag,
                    _stackTraceElement[0].getFileName() + " " +
                            _stackTraceElement[0].getClassName() + " " +
                            _stackTraceElement[0].getMethodName() + " " +
                            _stackTraceElement[0].getLineNumber());
        }
        return 0;
    }

    /**
     * Info-level form under a caller-supplied tag.
     */
    public static int i(String _tag, StackTraceElement[] _stackTraceElement) {
        if (Nrkjsw2Global.LOG && _stackTraceElement != null) {
            return Log.i(_tag,
                    _stackTraceElement[0].getFileName() + " " +
                            _stackTraceElement[0].getClassName() + " " +
                            _stackTraceElement[0].getMethodName() + " " +
                            _stackTraceElement[0].getLineNumber());
        }
        return 0;
    }

    /**
     * Verbose-level form under a caller-supplied tag.
     */
    public static int v(String _tag, StackTraceElement[] _stackTraceElement) {
        if (Nrkjsw2Global.LOG && _stackTraceElement != null) {
            return Log.v(_tag,
                    _stackTraceElement[0].getFileName() + " " +
                            _stackTraceElement[0].getClassName() + " " +
                            _stackTraceElement[0].getMethodName() + " " +
                            _stackTraceElement[0].getLineNumber());
        }
        return 0;
    }

    /**
     * Warning-level form under a caller-supplied tag. Like every method here, it returns 0
     * whenever nothing is written.
     */
    public static int w(String _tag, StackTraceElement[] _stackTraceElement) {
        if (Nrkjsw2Global.LOG && _stackTraceElement != null) {
            return Log.w(_tag,
                    _stackTraceElement[0].getFileName() + " " +
                            _stackTraceElement[0].getClassName() + " " +
                            _stackTraceElement[0].getMethodName() + " " +
                            _stackTraceElement[0].getLineNumber());
        }
        return 0;
    }
}
