package cz.velrelor.base;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Loader whose background work is loadData; its result says whether it holds data or an error.
 */
public abstract class BaseLoader<T> extends AsyncTaskLoader<BaseLoader.BasicResponse<T>> {

    public BaseLoader(Context context) {
        super(context);
    }

    @Override
    public BasicResponse<T> loadInBackground() {
        return loadData();
    }

    protected abstract BasicResponse<T> loadData();

    /**
     * The data of a load, or the code of the error that stopped it.
     */
    public static class BasicResponse<T> {
        private T data;
        private Integer errorCode;

        public T getData() {
            return data;
        }

        public void setData(T data) {
            this.data = data;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        /**
         * True when there is data and no error code was set.
         */
        public boolean isOk() {
            return errorCode == null && data != null;
        }
    }
}
