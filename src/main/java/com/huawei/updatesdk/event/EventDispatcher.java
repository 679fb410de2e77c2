/*
 * Fans out state notifications to registered listeners through one process-wide dispatcher. The
 * static anonymous Dispatcher keeps its listener list private and guards every add, remove and
 * dispatch with that list's lock, so listeners are called in the order they registered. The
 * singleton's notify methods only pick a state code (1 for changed, 0 for reset, 2 for failed) and
 * pass the intent through unchanged.
 */
package com.huawei.updatesdk.event;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.intent.SafeIntent;
import com.huawei.updatesdk.log.Logger2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class EventDispatcher {

	private static EventDispatcher INSTANCE = new EventDispatcher();
	
	private static Dispatcher dispatcher = new Dispatcher() {
		
		private final List<StateListener> listeners = new ArrayList<StateListener>();
		
		@Override
		public void dispatch(int state, SafeIntent intent) {
			// Each listener runs while the lock is held, so add and remove calls from other
			// threads wait until the whole dispatch has finished.
			synchronized (listeners) {
				Iterator<StateListener> it = listeners.iterator();
				while(it.hasNext()) {
					StateListener listener = it.next();
					listener.onEvent(state, intent);
				}
			}
		}

		@Override
		public void addListener(StateListener listener) {
			synchronized (listeners) {
		        if (listener == null) {
		            return;
		        }
		        // A listener already in the list is not added again, so it is called once per
		        // event. A null listener is dropped before this check.
		        if (!listeners.contains(listener)) {
		            try{
		                listeners.add(listener);
		            } catch (UnsupportedOperationException e) {
		                Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		            } catch (ClassCastException e) {
		                Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		            } catch (IllegalArgumentException e) {
		                Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		            }    
		        }
			}
		}

		@Override
		public void removeListener(StateListener listener) {
			synchronized (listeners) {
		        try {
		            listeners.remove(listener);
		        } catch (UnsupportedOperationException e) {
		            Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		        }
			}
		}
	};
	
	private EventDispatcher() {
	    // nothing
	}
	
	public static Dispatcher getDispatcher() {
		return dispatcher;
	}
	
	public static EventDispatcher getInstance() {
		return INSTANCE;
	}
	
	public void notifyStateChanged(SafeIntent intent) {
		dispatcher.dispatch(1, intent);
	}
	
	public void notifyStateReset(SafeIntent intent) {
		dispatcher.dispatch(0, intent);
	}

	public void notifyStateFailed(SafeIntent intent) {
		dispatcher.dispatch(2, intent);
	}
	
}
