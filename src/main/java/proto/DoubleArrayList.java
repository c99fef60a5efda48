/*
 * Growable list of primitive doubles that boxes values only at the List interface. Elements live
 * in array, whose first size slots are in use. Each mutating method checks mutability before it
 * touches any state, and the shared EMPTY_LIST is made immutable as soon as the class loads.
 */
package proto;

import java.util.Arrays;
import java.util.Collection;
import java.util.RandomAccess;

public final class DoubleArrayList extends AbstractProtoList implements RandomAccess, MutableProtoList {
   public static final DoubleArrayList EMPTY_LIST = new DoubleArrayList(new double[0], 0);
   /**
    * The capacity can exceed size; slots from size onward hold no elements.
    */
   public double[] array;
   public int size;

   static {
      EMPTY_LIST.makeImmutable();
   }

   public DoubleArrayList() {
      // The default capacity is 10 slots.
      this(new double[10], 0);
   }

   public DoubleArrayList(double[] array, int size) {
      this.array = array;
      this.size = size;
   }

   @Override
   public final boolean add(Object element) {
      this.addDouble((Double) element);
      return true;
   }

   @Override
   public final void add(int index, Object element) {
      double value = (Double) element;
      this.ensureMutable();
      // An index equal to size is allowed and appends; a negative index or one greater than size
      // throws.
      if(index >= 0) {
         int currentSize = this.size;
         if(index <= currentSize) {
            double[] current = this.array;
            // With spare capacity, the tail is shifted one slot right in place to open a gap at
            // index.
            if(currentSize < current.length) {
               System.arraycopy(current, index, current, index + 1, currentSize - index);
            } else {
               // Growth example: a full list of 10 grows to 10*3/2+1 = 16 slots, with the elements
               // before index copied as they are and the rest copied one slot further right.
               double[] grown = new double[(currentSize * 3 / 2) + 1];
               System.arraycopy(current, 0, grown, 0, index);
               System.arraycopy(this.array, index, grown, index + 1, this.size - index);
               this.array = grown;
            }

            this.array[index] = value;
            ++this.size;
            // modCount is bumped so that iterators can detect the structural change.
            ++this.modCount;
            return;
         }
      }

      throw new IndexOutOfBoundsException(this.makeOutOfBoundsExceptionMessage(index));
   }

   @Override
   public final boolean addAll(Collection collection) {
      this.ensureMutable();
      Internal.checkNotNull(collection);
      // Other collections take the generic element-by-element path in the superclass.
      if(!(collection instanceof DoubleArrayList)) {
         return super.addAll(collection);
      }
      DoubleArrayList other = (DoubleArrayList) collection;
      int otherSize = other.size;
      if(otherSize == 0) {
         // Adding an empty DoubleArrayList changes nothing and returns false.
         return false;
      }
      int currentSize = this.size;
      // Written as a subtraction so the check itself cannot overflow int: with size 10, any
      // otherSize above Integer.MAX_VALUE - 10 throws.
      if(Integer.MAX_VALUE - currentSize < otherSize) {
         throw new OutOfMemoryError();
      }
      int newSize = currentSize + otherSize;
      double[] current = this.array;
      if(newSize > current.length) {
         // Capacity grows to exactly the new size, with no extra headroom.
         this.array = Arrays.copyOf(current, newSize);
      }

      System.arraycopy(other.array, 0, this.array, this.size, other.size);
      this.size = newSize;
      ++this.modCount;
      return true;
   }

   public final void addDouble(double value) {
      this.ensureMutable();
      int currentSize = this.size;
      double[] current = this.array;
      // Grows only when full, using the same 3/2+1 rule as insertion, so 0 slots become 1 and 16
      // become 25.
      if(currentSize == current.length) {
         double[] grown = new double[(currentSize * 3 / 2) + 1];
         System.arraycopy(current, 0, grown, 0, currentSize);
         this.array = grown;
      }

      this.array[this.size++] = value;
   }

   @Override
   public final boolean contains(Object element) {
      return this.indexOf(element) != -1;
   }

   @Override
   public final boolean equals(Object obj) {
      if(this == obj) {
         return true;
      }
      if(!(obj instanceof DoubleArrayList)) {
         return super.equals(obj);
      }
      DoubleArrayList other = (DoubleArrayList) obj;
      if(this.size != other.size) {
         return false;
      }
      double[] otherArray = other.array;
      for(int i = 0; i < this.size; ++i) {
         // Values are compared by bit pattern, so NaN equals NaN while 0.0 and -0.0 differ.
         if(Double.doubleToLongBits(this.array[i]) != Double.doubleToLongBits(otherArray[i])) {
            return false;
         }
      }
      return true;
   }

   public final void ensureIndexInRange(int index) {
      if(index < 0 || index >= this.size) {
         throw new IndexOutOfBoundsException(this.makeOutOfBoundsExceptionMessage(index));
      }
   }

   @Override
   public final Object get(int index) {
      this.ensureIndexInRange(index);
      return Double.valueOf(this.array[index]);
   }

   @Override
   public final int hashCode() {
      int hash = 1;
      for(int i = 0; i < this.size; ++i) {
         // Hashes the same bit patterns that equals compares, so equal lists give equal hashes.
         hash = hash * 31 + Internal.hashLong(Double.doubleToLongBits(this.array[i]));
      }
      return hash;
   }

   @Override
   public final int indexOf(Object element) {
      // Non-Double arguments, including null, are never found.
      if(!(element instanceof Double)) {
         return -1;
      }
      double value = (Double) element;
      int currentSize = this.size;
      for(int i = 0; i < currentSize; ++i) {
         // This compares with ==, unlike equals, so NaN is never found and -0.0 matches 0.0.
         if(this.array[i] == value) {
            return i;
         }
      }
      return -1;
   }

   public final String makeOutOfBoundsExceptionMessage(int index) {
      int currentSize = this.size;
      // Example message: "Index:5, Size:3".
      return new StringBuilder(35).append("Index:").append(index).append(", Size:").append(currentSize).toString();
   }

   @Override
   public final Object remove(int index) {
      this.ensureMutable();
      this.ensureIndexInRange(index);
      double[] current = this.array;
      double removed = current[index];
      int currentSize = this.size;
      // Removing the last element needs no shift.
      if(index < currentSize - 1) {
         System.arraycopy(current, index + 1, current, index, currentSize - index - 1);
      }

      --this.size;
      ++this.modCount;
      return removed;
   }

   @Override
   public final void removeRange(int fromIndex, int toIndex) {
      this.ensureMutable();
      // Only the order of the two indices is checked here; a range past size fails inside
      // arraycopy.
      if(toIndex < fromIndex) {
         throw new IndexOutOfBoundsException("toIndex < fromIndex");
      }
      double[] current = this.array;
      // Example: with size 6, removing 1 to 3 moves elements 3 to 5 down to slots 1 to 3, and size
      // becomes 4.
      System.arraycopy(current, toIndex, current, fromIndex, this.size - toIndex);
      this.size -= toIndex - fromIndex;
      ++this.modCount;
   }

   @Override
   public final Object set(int index, Object element) {
      double value = (Double) element;
      this.ensureMutable();
      this.ensureIndexInRange(index);
      double[] current = this.array;
      double previous = current[index];
      // set replaces an existing slot without changing size, so modCount is left as it is.
      current[index] = value;
      return previous;
   }

   @Override
   public final int size() {
      return this.size;
   }

   @Override
   public final ProtoList mutableCopyWithCapacity(int capacity) {
      // The capacity must hold every current element; the copy keeps the same size, padded with
      // zeros.
      if(capacity < this.size) {
         throw new IllegalArgumentException();
      }
      return new DoubleArrayList(Arrays.copyOf(this.array, capacity), this.size);
   }
}
