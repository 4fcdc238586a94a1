/*
 * Callback through which an upload reports its progress as an int.
 */
package com.lorverio.parents.upyun;

public interface UpProgress {

	public void progress(int progress);
}
