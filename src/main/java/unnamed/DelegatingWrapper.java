/*
 * Presents any SearchableSource as a SearchableSequence by forwarding both search overloads and
 * getLength to the held delegate.
 */
package unnamed;

public class DelegatingWrapper implements SearchableSequence, SearchableSource {

	public final SearchableSource delegate;
	
	
	
	
	public DelegatingWrapper(SearchableSource delegate) {
		super();
		this.delegate = delegate;
	}




	/**
	 * Unwraps before wrapping. A WrappedSearchable yields its own wrapper, an existing
	 * SearchableSequence is returned as it is, and null stays null. Only other sources get a new
	 * DelegatingWrapper, so wrapping a wrapper does not add a layer.
	 */
	public static SearchableSequence wrap(SearchableSource delegate) {
		SearchableSequence wrapper;
		if (delegate instanceof WrappedSearchable) {
			wrapper = ((WrappedSearchable) delegate).getWrapped();
		} else {
			if (delegate instanceof SearchableSequence) {
				wrapper = (SearchableSequence) delegate;
			} else {
				if (delegate == null) {
					wrapper = null;
				} else {
					wrapper = new DelegatingWrapper(delegate);
				}
			}
		}
		return wrapper;
	}

	@Override
	public int search(SearchOptions options, CharSequence target, int fromIndex) {
		return delegate.search(options, target, fromIndex);
	}




	@Override
	public int search(SearchOptions options, String target, int fromIndex) {
		return delegate.search(options, target, fromIndex);
		
	}




	@Override
	public int getLength() {
		return delegate.getLength();
	}




	/**
	 * Wrappers are equal when their delegates are equal, so two separately built wrappers around
	 * one source compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (obj instanceof DelegatingWrapper) {
			DelegatingWrapper wrapper = (DelegatingWrapper) obj;
			return delegate.equals(wrapper.delegate);
		}
		return false;
	}	
}
