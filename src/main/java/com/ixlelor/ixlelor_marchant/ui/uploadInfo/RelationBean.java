/*
 * One contact type with the relation names the reply lists for it.
 */
package com.ixlelor.ixlelor_marchant.ui.uploadInfo;

import java.util.ArrayList;
import java.util.List;

public class RelationBean {
	public String type;
	public List<String> mlist = new ArrayList<String> ();
}
