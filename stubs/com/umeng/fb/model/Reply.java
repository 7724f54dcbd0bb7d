/* Stand-in for the feedback SDK's user reply. */
package com.umeng.fb.model;

public class Reply {
}
