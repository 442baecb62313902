/*
 * Keeps its own copy of a TimePeriod list and pushes it to a host as CallLogRow entries whenever
 * the list changes. It registers itself as the host's presenter when constructed. Clicks are
 * forwarded, with the clicked item, to a listener that may be absent. The first start call
 * triggers one initial push, and later calls do nothing.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ItemListController implements ItemPresenter2 {
    public boolean needsInitialLoad = true;
    public final ItemHost2 host;
    public Listener listener;
    public List<TimePeriod> items = new ArrayList<>();

    public ItemListController(Context context, ItemHost2 host, Listener listener,
                              List<TimePeriod> items) {
        this.host = host;
        this.host.setPresenter(this);
        this.listener = listener;
        this.items.addAll(items);
    }

    public void addItem(TimePeriod item){

        if(this.items.size() == 0){
            this.items.add(item);
        } else {
            // With a non-empty list, the last element is duplicated before itself and then
            // overwritten, so the new item lands at the end; for example, [A,B] becomes [A,B,B]
            // and then [A,B,C].
            this.items.add(items.size() - 1, items.get(items.size() -1));
            this.items.set(items.size() - 1, item);
        }

        this.dispatchUpdate(this.items.size() - 1);
    }

    @Override
    public void onItemClick(int index) {
        // The listener may be null, in which case clicks are ignored.
        if(this.listener != null) {
            this.listener.onItemChanged(index, this.items.get(index));
        }
    }
    public List<TimePeriod> getItems(){
        return this.items;
    }

    public void removeItem(int index){
        this.items.remove(index);
        this.dispatchUpdate(index);
    }


    @Override
    public void start() {
        if (this.needsInitialLoad) {
            dispatchUpdate(0);
            this.needsInitialLoad = false;
        }
    }

    public final void dispatchUpdate(int newItemCount) {
        List<TimePeriodAdapter.CallLogRow> data = new ArrayList();
        for(TimePeriod item: items) {
            data.add(new TimePeriodAdapter.CallLogRow(null, item, newItemCount));
        }
        this.host.showTimePeriods(data, newItemCount);
    }

    public void setItem(int index, TimePeriod item) {
        this.items.set(index, item);
        this.dispatchUpdate(index);
    }

    public interface Listener {
        void onItemChanged(int index, TimePeriod data);
    }
}
