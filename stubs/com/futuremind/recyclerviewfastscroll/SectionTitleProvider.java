// Stand-in for the recyclerview-fastscroll library (com.futuremind.recyclerviewfastscroll),
// written for this app from its callers.
package com.futuremind.recyclerviewfastscroll;

/**
 * Implemented by an adapter whose rows have a title to show in the scroller's bubble.
 */
public interface SectionTitleProvider {

    String getSectionTitle(int position);
}
