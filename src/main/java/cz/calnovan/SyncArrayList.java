/*
 * An ArrayList whose add, addAll, removeAll, size, clear and removeRange each lock the list's own
 * monitor. These calls exclude one another; inherited methods not overridden here take no lock
 * from this class.
 */
package cz.calnovan;

import java.util.ArrayList;
import java.util.Collection;

public final class SyncArrayList<E> extends ArrayList<E> {
	@Override
	public final synchronized boolean  addAll(Collection<? extends E> collection){
		return super.addAll(collection);
	}
	
	@Override
	public final synchronized boolean  removeAll(Collection<?> collection){
		return super.removeAll(collection);
	}
	
	@Override
	public final synchronized int size(){
		return super.size();
	}
	
	@Override
	public final synchronized void clear(){
		super.clear();
	}
	
	@Override
	public final synchronized boolean add(E object){
		return super.add(object);
	}
	
	@Override
	protected final synchronized void  removeRange(int fromIndex, int toIndex){
		super.removeRange(fromIndex, toIndex); 
	}
}
