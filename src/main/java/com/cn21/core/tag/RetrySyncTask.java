package com.cn21.core.tag;

/** A tag class: only its name is read (as a log tag). */
public final class RetrySyncTask {
}
