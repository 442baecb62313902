/*
 * A YearlyTimePeriod subtype whose copy constructor and matches() only delegate to the superclass.
 */
package unnamed;

public class RequestBase
	extends YearlyTimePeriod
{

	public RequestBase(RequestBase other)
	{
		super(other);
	}

	public boolean matches(RequestBase other)
	{
		return super.matches(other);
	}

	public RequestBase()
	{
	}
}
