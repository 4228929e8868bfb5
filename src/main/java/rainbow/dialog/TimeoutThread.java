package rainbow.dialog;

class TimeoutThread extends Thread
{
	final LoadPromptDialog owner;
	
	TimeoutThread(final LoadPromptDialog owner)
	{
		super();
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		// Only when no finishing request type has been seen is the player reset, before the
		// prompt is closed.
		if (!owner.finished)
		{
			owner.listener.reset();
			owner.dismissAllowingStateLoss();
		}
	}
}
