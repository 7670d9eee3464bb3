/*
 * A Spinner that can show no selection and can select items by adapter id. setAdapter wraps the
 * given adapter in a dynamic proxy, then uses reflection on AdapterView's private position setters
 * to reset both the pending and the current selection to -1. While a position is negative, the
 * proxy answers getView with an empty spinner item view instead of asking the wrapped adapter;
 * every other call passes through. selectById and getSelectedItemId(int) read ids through that
 * same proxied adapter.
 */
package com.jaldevel.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaldevel.android.R;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class SelectorSpinner extends Spinner implements CurrentSelectable {
    public SelectorSpinner(Context context) {
        super(context);
    }

    public SelectorSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectorSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(android.widget.SpinnerAdapter origAdapter) {
        android.widget.SpinnerAdapter proxy = newProxy(origAdapter);
        super.setAdapter(proxy);
        // Runs after super.setAdapter, which may already have picked a position. Any reflection
        // failure, such as a missing private method, surfaces as a RuntimeException thrown from
        // setAdapter.
        try {
            Method m = AdapterView.class.getDeclaredMethod(
                    "setNextSelectedPositionInt", int.class);
            m.setAccessible(true);
            m.invoke(this, -1);
            m = AdapterView.class.getDeclaredMethod(
                    "setSelectedPositionInt", int.class);
            m.setAccessible(true);
            m.invoke(this, -1);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected android.widget.SpinnerAdapter newProxy(android.widget.SpinnerAdapter obj) {
        return (android.widget.SpinnerAdapter) Proxy
                .newProxyInstance(obj.getClass().getClassLoader(),
                        new Class[]{android.widget.SpinnerAdapter.class},
                        new SpinnerAdapterProxy(obj));
    }

    @Override
    public long getSelectedItemId(int defaultValue) {
        long result;
        // INVALID_POSITION is -1, the state that setAdapter leaves behind, so a freshly set
        // spinner returns defaultValue. An out-of-range id lookup also falls back to defaultValue.
        if (getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
            result = defaultValue;
        } else {
            try {
                result = getSelectedItemId();
            } catch (IndexOutOfBoundsException e) {
                result = defaultValue;
            }
        }
        return result;
    }

    @Override
    public void selectById(long id) {
        int position = findPositionById(id);
        if (position != AdapterView.INVALID_POSITION) {
            setSelection(position);
        }
    }

    /**
     * Scans linearly through the proxied adapter, and the first matching position wins when ids
     * repeat. An unknown id yields INVALID_POSITION, so selectById then does nothing.
     */
    private int findPositionById(long id) {
        if (getAdapter() == null) {
            throw new NullPointerException();
        }

        for (int i = 0; i < getCount(); ++i) {
            if (getAdapter().getItemId(i) == id) {
                return i;
            }
        }
        return AdapterView.INVALID_POSITION;
    }

    protected class SpinnerAdapterProxy implements InvocationHandler {
        protected android.widget.SpinnerAdapter obj;
        protected Method getView;

        protected SpinnerAdapterProxy(android.widget.SpinnerAdapter obj) {
            this.obj = obj;
            try {
                this.getView = android.widget.SpinnerAdapter.class.getMethod("getView",
                        int.class, View.class, ViewGroup.class);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public Object invoke(Object proxy, Method m, Object[] args)
                throws Throwable {
            try {
                // The && short-circuits, so args[0] is cast to Integer only for getView; other
                // methods may pass null or non-integer arguments. Failures inside the real adapter
                // are unwrapped, so callers see the adapter's own exception rather than an
                // InvocationTargetException.
                return m.equals(getView) && (Integer) (args[0]) < 0 ? getView(
                        ((Integer) args[0]).intValue(), (View) args[1],
                        (ViewGroup) args[2]) : m.invoke(obj, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        protected View getView(int position, View convertView, ViewGroup parent)
                throws IllegalAccessException {

            if (position < 0) {
                // Ignores convertView and parent and inflates a new placeholder item with the
                // spinner's own context on each call.
                final TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.simple_spinner_item, null);
                return tv;
            }

            return obj.getView(position, convertView, parent);
        }
    }

}
