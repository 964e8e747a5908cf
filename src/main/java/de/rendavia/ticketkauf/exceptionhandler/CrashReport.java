/*
 * Holds a crash report's text, headline, user mail address and user message. The values can only
 * be set through the setters, and the protected fields are read by subclasses or package code.
 */
package de.rendavia.ticketkauf.exceptionhandler;

/**
 * crash report bean
 */
public class CrashReport
{
	protected String report;

	protected String reportHeadline;

	protected String userMail;

	protected String userMessage;

	public void setReport(String report)
	{
		this.report = report;
	}

	public void setReportHeadline(String reportHeadline)
	{
		this.reportHeadline = reportHeadline;
	}

	public void setUserMail(String userMail)
	{
		this.userMail = userMail;
	}

	public void setUserMessage(String userMessage)
	{
		this.userMessage = userMessage;
	}
}
