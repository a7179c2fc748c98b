/*
 * Listens for constraint insert and remove events and keeps the net set of added and deleted
 * constraints. Each constraint is keyed by the unordered pair of its activity IDs, so a link
 * between two activities counts once in either direction. An insert cancels a pending delete with
 * the same key, and a remove cancels a pending add. getAdded and getDeleted first reconcile the
 * two maps, dropping any key present in both, and then return new lists.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.dispatch;

import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.event.ConstraintEvent;
import ilog.views.gantt.event.ConstraintInsertedEvent;
import ilog.views.gantt.event.ConstraintListener;
import ilog.views.gantt.event.ConstraintRemovedEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class ConstraintChangesCollector implements ConstraintListener {

	Map<String, IlvConstraint> added = new HashMap<String, IlvConstraint>(); 
	
	Map<String, IlvConstraint> deleted = new HashMap<String, IlvConstraint>();

	/**
	 * Starts true and is set again on every event, so the next getAdded or getDeleted runs the
	 * reconcile pass; the pass clears it.
	 */
	boolean reconcileChange = true;

	public ConstraintChangesCollector() {
		
	}

	/* (non-Javadoc)
	 * @see ilog.views.gantt.event.ConstraintListener#constraintChanged(ilog.views.gantt.event.ConstraintEvent)
	 */
	@Override
	public void constraintChanged(ConstraintEvent evt) {
		reconcileChange  = true;
		if(evt instanceof ConstraintInsertedEvent) {
			// Re-inserting a constraint whose deletion is pending cancels that deletion instead of
			// recording an add; a remove below does the same against pending adds.
			if(deleted.remove(id(evt.getConstraint())) == null)
				added.put(id(evt.getConstraint()), evt.getConstraint());
		}else if (evt instanceof ConstraintRemovedEvent) {
			if(added.remove(id(evt.getConstraint())) == null)
				deleted.put(id(evt.getConstraint()), evt.getConstraint());
		}

	}
	
	private String id(IlvConstraint constraint) {
		// Orders the two IDs so from-to and to-from give the same key; for example, activities B
		// then A, or A then B, both yield "A::B".
		int compare = constraint.getFromActivity().getID().compareTo(constraint.getToActivity().getID());
		if(compare <=0) {
			return constraint.getFromActivity().getID() + "::" + constraint.getToActivity().getID();
		}else {
			return constraint.getToActivity().getID() + "::" + constraint.getFromActivity().getID();
		}
	}

	/**
	 * @return the added
	 */
	public List<IlvConstraint> getAdded() {
		reconcileChanges();
		return new ArrayList(added.values());
	}

	/**
	 * @return the deleted
	 */
	public List<IlvConstraint> getDeleted() {
		reconcileChanges();
		return new ArrayList(deleted.values());
	}
	
	private void reconcileChanges() {
		if(!reconcileChange)
			return;
		
		// The loop walks copies of the key sets, so removing entries from the maps inside it does
		// not disturb the iteration.
		Set<String> adds = new TreeSet<String>(added.keySet());
		Set<String> dels = new TreeSet<String>(  deleted.keySet() );
		for(String del: dels) {
			if(adds.contains(del)) {
				added.remove(del);
				deleted.remove(del);
			}
		}
		reconcileChange = false;
	}
	
	
}
