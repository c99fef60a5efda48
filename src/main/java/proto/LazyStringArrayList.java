/*
 * List of strings that stores each element as a String, a ByteString or a byte array, decoding to
 * a String on read and caching the decoded form when it is valid UTF-8. Every mutator calls
 * ensureMutable first and all but set bump modCount. EMPTY is a shared frozen instance. getRaw and
 * asUnmodifiableList expose the stored forms, so addAll from another lazy list copies byte forms
 * without decoding them.
 */
package proto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

public final class LazyStringArrayList extends AbstractProtoList
  implements RandomAccess, LazyStringList
{
    public static final LazyStringArrayList EMPTY;
    public static final LazyStringList UNMODIFIABLE_EMPTY;
    public final List<Object> list;

    static
    {
        // EMPTY is frozen with makeImmutable right after creation, so later mutators reach
        // ensureMutable on a frozen list; UNMODIFIABLE_EMPTY is the same object.
        LazyStringArrayList localLazyStringArrayList = new LazyStringArrayList(10);
        EMPTY = localLazyStringArrayList;
        localLazyStringArrayList.makeImmutable();
        UNMODIFIABLE_EMPTY = EMPTY;
    }

    public LazyStringArrayList()
    {
        this(10);
    }

    public LazyStringArrayList(int paramInt)
    {
        this.list = new ArrayList(paramInt);
    }

    /**
     * Uses the given list itself as backing storage; mutableCopyWithCapacity relies on this to
     * hand over its fresh copy.
     */
    public LazyStringArrayList(ArrayList<Object> paramArrayList)
    {
        this.list = paramArrayList;
    }

    /**
     * Strings pass through, ByteStrings decode as UTF-8, and any other object is cast to byte[],
     * so an element of another type throws ClassCastException.
     */
    public static String asString(Object paramObject)
    {
        if ((paramObject instanceof String)) {
            return (String)paramObject;
        }
        if ((paramObject instanceof ByteString)) {
            return ((ByteString)paramObject).toString(Internal.UTF_8);
        }
        return Internal.bytesToString((byte[])paramObject);
    }

    /**
     * The cast runs before ensureMutable, so a non-String argument throws ClassCastException
     * before anything is checked or changed.
     */
    @Override
    public final void add(int paramInt, Object paramObject)
    {
        String paramObject1 = (String)paramObject;
        ensureMutable();
        this.list.add(paramInt, paramObject1);
        this.modCount += 1;
    }

    @Override
    public final void addByteString(ByteString paramByteString)
    {
        ensureMutable();
        this.list.add(paramByteString);
        this.modCount += 1;
    }

    /**
     * A LazyStringList source is replaced by its asUnmodifiableList view; for this class that view
     * holds raw elements, so ByteString and byte[] entries are copied as they are. modCount rises
     * even when nothing is added.
     */
    @Override
    public final boolean addAll(int paramInt, Collection paramCollection)
    {
        ensureMutable();
        Object localObject = paramCollection;
        if ((paramCollection instanceof LazyStringList)) {
            localObject = ((LazyStringList)paramCollection).asUnmodifiableList();
        }
        boolean bool = this.list.addAll(paramInt, (Collection)localObject);
        this.modCount += 1;
        return bool;
    }

    @Override
    public final boolean addAll(Collection paramCollection)
    {
        // Appends by inserting at index size(), so an empty list receives the elements starting at
        // 0.
        return addAll(size(), paramCollection);
    }

    @Override
    public final void clear()
    {
        ensureMutable();
        this.list.clear();
        this.modCount += 1;
    }

    // Decodes the stored element and caches the string when it is valid UTF-8.
    @Override
    public final String get(int paramInt)
    {
        Object localObject = this.list.get(paramInt);
        if ((localObject instanceof String)) {
            return (String)localObject;
        }
        if ((localObject instanceof ByteString))
        {
            ByteString localByteString = (ByteString)localObject;
            String str = localByteString.toString(Internal.UTF_8);
            // Only valid UTF-8 is cached, so invalid bytes are decoded again on each get while
            // getRaw keeps returning the original ByteString. The in-place replacement leaves
            // modCount alone.
            if (localByteString.isValidUtf8()) {
                this.list.set(paramInt, str);
            }
            return str;
        }
        // Anything that is neither String nor ByteString is treated as a byte array and cached the
        // same way.
        byte[] bytes = (byte[])localObject;
        String bytesToString = Internal.bytesToString(bytes);
        if (Internal.isValidUtf8(bytes)) {
            this.list.set(paramInt, bytesToString);
        }
        return bytesToString;
    }

    /**
     * Returns the element in its stored form, with no decoding or caching.
     */
    @Override
    public final Object getRaw(int paramInt)
    {
        return this.list.get(paramInt);
    }

    /**
     * The removed element goes through asString, so callers get a String even when bytes were
     * stored.
     */
    @Override
    public final Object remove(int paramInt)
    {
        ensureMutable();
        Object localObject = this.list.remove(paramInt);
        this.modCount += 1;
        return asString(localObject);
    }

    /**
     * Only Strings may be stored; the previous element comes back as a String, and modCount is not
     * raised because the size does not change.
     */
    @Override
    public final Object set(int paramInt, Object paramObject)
    {
        String paramObject1 = (String)paramObject;
        ensureMutable();
        return asString(this.list.set(paramInt, paramObject1));
    }

    @Override
    public final int size()
    {
        return this.list.size();
    }

    @Override
    public final List<?> asUnmodifiableList()
    {
        return Collections.unmodifiableList(this.list);
    }

    /**
     * A mutable list is wrapped in UnmodifiableLazyStringList; a frozen list is returned itself
     * since it can no longer change.
     */
    @Override
    public final LazyStringList getUnmodifiableView()
    {
        if (isMutable()) {
            return new UnmodifiableLazyStringList(this);
        }
        return this;
    }

    /**
     * A capacity below the current size throws IllegalArgumentException; otherwise the raw
     * elements are copied, so size 3 with capacity 10 gives a new list of 3 elements with room for
     * 10.
     */
    @Override
    public final ProtoList mutableCopyWithCapacity(int paramInt)
    {
        if (paramInt < size()) {
            throw new IllegalArgumentException();
        }
        ArrayList localArrayList = new ArrayList(paramInt);
        localArrayList.addAll(this.list);
        return new LazyStringArrayList(localArrayList);
    }
}
