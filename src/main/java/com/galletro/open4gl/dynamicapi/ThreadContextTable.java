package com.galletro.open4gl.dynamicapi;

import java.util.Enumeration;
import java.util.Hashtable;

class ThreadContextTable {
	
	/* Per-thread values, keyed by the owning Thread */
	private Hashtable table;
	private int cleanUpThreshhold;

	/* Set when the current thread's last get() found no context, kept per thread */
	private ThreadLocal noContext = new ThreadLocal();

	ThreadContextTable(int cleanUpThreshhold) {
		this.table = new Hashtable();
		this.cleanUpThreshhold = cleanUpThreshhold;
	}

	void put(Object obj) {
		// Dead-thread entries stay until the size reaches the threshold, and the scan runs before
		// the new entry is added.
		if (table.size() >= cleanUpThreshhold) {
			cleanUp();
		}
		table.put(Thread.currentThread(),new ThreadContext(obj));
	}
	
	/**
	 * Returns null for a missing entry and for a stored null; noContext() tells them apart.
	 */
	Object get() {
		noContext.set(Boolean.FALSE);
		ThreadContext ctx = (ThreadContext) table.get(Thread.currentThread());
		if (ctx != null) {
			return ctx.getVal();
		} else {
			noContext.set(Boolean.TRUE);
			return null;
		}
	}

	/* Removes entries whose threads are no longer alive */
	void cleanUp() {
		Enumeration e = table.keys();
		while (e.hasMoreElements()) {
			Thread thread = (Thread) e.nextElement();
			if (!thread.isAlive()) {
				table.remove(thread);
			}
		}
	}

	/**
	 * Reflects the latest get() by the calling thread.
	 */
	boolean noContext() {
		return Boolean.TRUE.equals(noContext.get());
	}
	
	static class ThreadContext {
		
		Object value;
		
		ThreadContext(Object obj) {
			this.value = obj;
		}
		
		Object getVal() {
			return this.value;
		}
	}
}
