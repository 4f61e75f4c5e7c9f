package hardlight.hlcore;

/**
 * Receives every error that HLOutput.LogError writes, in every build; t may be null.
 */
public interface ILogListener
{
    void LogError(String tag, String message, Throwable t);
}
