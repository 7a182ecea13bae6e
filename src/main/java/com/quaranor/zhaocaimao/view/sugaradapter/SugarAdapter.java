/*
 * Adapts a caller-owned list to a RecyclerView by matching each item to a holder class. The
 * Builder collects holder classes in order, without duplicates, plus optional creation callbacks.
 * The constructor reads each holder's data class and layout once, by reflection. getItemViewType
 * picks a holder for each position, and that holder's index becomes the view type.
 * onCreateViewHolder uses the index to inflate the layout and build the holder, and binding stores
 * the item in the holder and passes on the payloads.
 */
package com.quaranor.zhaocaimao.view.sugaradapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RecyclerView adapter over a caller-owned list. Each item is shown by the added holder class whose
 * generic argument is the item's class, unless a {@link Dispatcher} registered for that class
 * picks the holder. The list is shared: callers change it and call notify themselves.
 */
public class SugarAdapter extends RecyclerView.Adapter<SugarHolder> {

    /** Picks the holder class for one item of a bean type that several holders can show. */
    public abstract static class Dispatcher<T> {
        public abstract Class<? extends SugarHolder<?>> dispatch(@NonNull T data);
    }

    public static class Builder {
        final List<?> mList;
        final List<Class<? extends SugarHolder<?>>> mHolders = new ArrayList<>();
        /**
         * Callbacks are keyed by holder class, so adding the same holder again with a new callback
         * replaces the old one.
         */
        final Map<Class<?>, SugarHolder.OnCreatedCallback<?>> mCallbacks = new HashMap<>();

        Builder(@NonNull List<?> list) {
            mList = list;
        }

        @NonNull
        public static <T> Builder with(@NonNull List<T> list) {
            return new Builder(list);
        }

        @NonNull
        public <SH extends SugarHolder<?>> Builder add(@NonNull Class<SH> holderClass) {
            return add(holderClass, null);
        }

        @NonNull
        public <SH extends SugarHolder<?>> Builder add(@NonNull Class<SH> holderClass,
                                                         SugarHolder.OnCreatedCallback<SH> callback) {
            // The order of first addition fixes each holder's view type, so a holder added twice
            // keeps its first index.
            if (!mHolders.contains(holderClass)) {
                mHolders.add(holderClass);
            }
            if (callback != null) {
                mCallbacks.put(holderClass, callback);
            }
            return this;
        }

        @NonNull
        public SugarAdapter build() {
            return new SugarAdapter(this);
        }
    }

    private final List<?> mList;
    private final List<Class<? extends SugarHolder<?>>> mHolders;
    private final Map<Class<?>, SugarHolder.OnCreatedCallback<?>> mCallbacks;
    private final Map<Class<?>, Dispatcher<?>> mDispatchers = new HashMap<>();
    private final Map<Class<?>, Class<?>> mDataClasses = new HashMap<>();
    private final Map<Class<?>, Integer> mLayouts = new HashMap<>();

    protected SugarAdapter(@NonNull Builder builder) {
        mList = builder.mList;
        mHolders = builder.mHolders;
        mCallbacks = builder.mCallbacks;
        // A holder without a readable MAPPER fails here, when the adapter is built, instead of
        // when a row is first shown.
        for (Class<? extends SugarHolder<?>> holder : mHolders) {
            mDataClasses.put(holder, dataClassOf(holder));
            mLayouts.put(holder, mapperOf(holder).getItemViewLayout());
        }
    }

    @NonNull
    public <T> SugarAdapter addDispatcher(@NonNull Class<T> beanClass, @NonNull Dispatcher<T> dispatcher) {
        // There is one dispatcher per bean class, so registering again for the same class replaces
        // the earlier one.
        mDispatchers.put(beanClass, dispatcher);
        return this;
    }

    @NonNull
    public List<?> getList() {
        return mList;
    }

    /** Index into the list for an adapter position; a looping banner maps many positions to one. */
    protected int listPosition(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public int getItemViewType(int position) {
        // The holder is chosen in this order: a dispatcher for the item's class or its nearest
        // superclass, then a holder whose data class is exactly the item's class, then the first
        // holder whose data class is a supertype. With holders for Object and String added in that
        // order, a String item still gets the String holder, because exact matches are tried
        // first.
        Object data = mList.get(listPosition(position));
        Class<?> holder = null;
        // The walk stops once a dispatcher returns a holder. A dispatcher that returns null lets
        // the search go on to superclasses.
        for (Class<?> c = data.getClass(); c != null && holder == null; c = c.getSuperclass()) {
            Dispatcher dispatcher = mDispatchers.get(c);
            if (dispatcher != null) {
                holder = dispatcher.dispatch(data);
            }
        }
        if (holder == null) {
            for (Class<?> h : mHolders) {
                if (mDataClasses.get(h) == data.getClass()) {
                    holder = h;
                    break;
                }
            }
        }
        if (holder == null) {
            for (Class<?> h : mHolders) {
                Class<?> dataClass = mDataClasses.get(h);
                if (dataClass != null && dataClass.isInstance(data)) {
                    holder = h;
                    break;
                }
            }
        }
        // A dispatched holder must also have been added. If it was not, or if nothing matched, the
        // lookup fails with the item's class in the message.
        int index = holder == null ? -1 : mHolders.indexOf(holder);
        if (index < 0) {
            throw new IllegalStateException("No holder added for " + data.getClass().getName()
                    + (holder == null ? "" : " (dispatched " + holder.getName() + ")"));
        }
        return index;
    }

    @NonNull
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public SugarHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the index that getItemViewType returned, so it indexes straight back into
        // the holder list.
        Class<? extends SugarHolder<?>> holderClass = mHolders.get(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayouts.get(holderClass), parent, false);
        SugarHolder holder;
        try {
            // Each holder needs a constructor declared with a single View parameter. Any
            // reflection failure is rethrown as IllegalStateException.
            holder = holderClass.getDeclaredConstructor(View.class).newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + holderClass.getName(), e);
        }
        SugarHolder.OnCreatedCallback callback = mCallbacks.get(holderClass);
        if (callback != null) {
            callback.onCreated(holder);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SugarHolder holder, int position) {
        // Full binds go through the payload overload with an empty list, so holders handle both
        // cases in one onBindData.
        onBindViewHolder(holder, position, new ArrayList<>());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull SugarHolder holder, int position, @NonNull List<Object> payloads) {
        Object data = mList.get(listPosition(position));
        // mData is set before onBindData runs, so getData inside the holder already returns the
        // new item.
        holder.mData = data;
        holder.onBindData(data, payloads);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull SugarHolder holder) {
        holder.onAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull SugarHolder holder) {
        holder.onDetachedFromWindow();
    }

    /**
     * The static MAPPER of a holder class: the static field MAPPER (what the Kotlin forms
     * `@JvmField var`, `@JvmStatic var` and a plain companion `var` all compile to), else a
     * static getMAPPER(), else the getMAPPER() of its companion object.
     */
    static SugarHolder.Mapper mapperOf(Class<?> holderClass) {
        try {
            // Searches the holder class and its superclasses up to, but not including,
            // SugarHolder. The first match in the nearest class wins.
            for (Class<?> c = holderClass; c != null && c != SugarHolder.class; c = c.getSuperclass()) {
                try {
                    Field field = c.getDeclaredField("MAPPER");
                    if (Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        return (SugarHolder.Mapper) field.get(null);
                    }
                } catch (NoSuchFieldException ignored) {
                }
                try {
                    Method getter = c.getDeclaredMethod("getMAPPER");
                    if (Modifier.isStatic(getter.getModifiers())) {
                        getter.setAccessible(true);
                        return (SugarHolder.Mapper) getter.invoke(null);
                    }
                } catch (NoSuchMethodException ignored) {
                }
                // A companion object appears as a static field whose type is nested in this class.
                // The first such field whose type has getMAPPER is used, and the getter is called
                // on that instance.
                for (Field companionField : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(companionField.getModifiers())
                            || companionField.getType().getEnclosingClass() != c) {
                        continue;
                    }
                    try {
                        Method getter = companionField.getType().getDeclaredMethod("getMAPPER");
                        companionField.setAccessible(true);
                        getter.setAccessible(true);
                        return (SugarHolder.Mapper) getter.invoke(companionField.get(null));
                    } catch (NoSuchMethodException ignored) {
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            // Access or invocation failures are wrapped here. Finding no match at all is reported
            // separately below.
            throw new IllegalStateException("Cannot read MAPPER of " + holderClass.getName(), e);
        }
        throw new IllegalStateException(holderClass.getName() + " has no MAPPER");
    }

    /** The class T that a holder class fixes for SugarHolder&lt;T&gt;, or null when it stays open. */
    static Class<?> dataClassOf(Class<?> holderClass) {
        // Walks up the superclass chain, recording what each type parameter is bound to. Variables
        // are chased through earlier bindings. For A extends B<String> and B<X> extends
        // SugarHolder<X>, X binds to String and then SugarHolder's T binds to String.
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        Class<?> c = holderClass;
        while (c != null && c != SugarHolder.class) {
            Type sup = c.getGenericSuperclass();
            Class<?> raw = c.getSuperclass();
            if (sup instanceof ParameterizedType && raw != null) {
                Type[] args = ((ParameterizedType) sup).getActualTypeArguments();
                TypeVariable<?>[] vars = raw.getTypeParameters();
                for (int i = 0; i < args.length && i < vars.length; i++) {
                    Type arg = args[i];
                    while (arg instanceof TypeVariable && bound.containsKey(arg)) {
                        arg = bound.get(arg);
                    }
                    bound.put(vars[i], arg);
                }
            }
            c = raw;
        }
        if (c == null) {
            return null;
        }
        Type t = bound.get(SugarHolder.class.getTypeParameters()[0]);
        // A parameterized item type such as List<String> reduces to its raw class List. A type
        // that is still open, such as an unbound variable, gives null.
        if (t instanceof ParameterizedType) {
            t = ((ParameterizedType) t).getRawType();
        }
        return t instanceof Class ? (Class<?>) t : null;
    }
}
