package app.ui;

/**
 * Callback receiving the outcome code of an operation.
 */
interface ResultListener
{
    public abstract void onResult(Result.Code result);
}
