// Stand-in for material-dialogs (com.afollestad; the served 0.9.x needs the old support library): which button.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE
}
