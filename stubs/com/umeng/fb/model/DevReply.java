/* Stand-in for the feedback SDK's developer reply. */
package com.umeng.fb.model;

public class DevReply extends Reply {
}
