// Stand-in for the Umeng update SDK's UpdateResponse: the newest version name and its log.
package com.umeng.update;

public class UpdateResponse {
	public String version;
	public String updateLog;
}
