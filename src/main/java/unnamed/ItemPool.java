package unnamed;

public final class ItemPool extends AbstractPool {
    public final PoolConfig config;

    public ItemPool(PoolConfig config) {
        super((byte) 3);
        this.config = config;
    }

    @Override
    public final Object createItem() {
        // Each new item is sized from the shared config, so every item this pool creates gets the
        // same size.
        return new PoolItem(this.config.size);
    }

    @Override
    public final void resetItem(Object object) {
        PoolItem item = (PoolItem) object;
        throw null;
    }

    @Override
    public final Object acquire() {
        // Acquire builds a fresh item on every call rather than reusing a recycled one.
        PoolItem newItem = (PoolItem) createItem();
        // Tagging the item with this pool lets release pass its ownership checks.
        newItem.pool = this;
        return newItem;
    }

    public final synchronized void release(PoolItem item) {
        // Checks run in order (no pool, foreign pool, already recycled), so only an item from this
        // pool that is not yet recycled reaches recycle.
        if (item.pool == null) {
            throw new IllegalArgumentException("PoolItem not assigned to a pool!");
        } else if (this != item.pool) {
            throw new IllegalArgumentException("PoolItem from another pool!");
        } else if (item.recycled) {
            throw new IllegalArgumentException("PoolItem already recycled!");
        } else {
            recycle(item);
        }
    }
}
