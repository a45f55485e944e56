/*
 * Receives a formatted location string; FJLocationListener calls it on a worker thread.
 */
package cn.selraren.view;

public interface ISetLocation {
	void set(String address);
}
