/*
 * Keeps its own copy of a CallStep list for one page and pushes it to a host whenever the list
 * changes. Each push is followed by one extra CallStep built from the current item count. Item
 * clicks and last-item clicks go to the listener together with the page index. The first start
 * call triggers one initial push.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ItemListPresenter implements ItemPresenter {
    public boolean needsInitialLoad = true;
    public final ItemHost host;
    public Listener listener;
    public int pageIndex = 0;
    public List<CallStep> items = new ArrayList<>();

    public ItemListPresenter(Context context, ItemHost host, Listener listener,
                             List<CallStep> items, int pageIndex) {
        this.host = host;
        this.host.setPresenter(this);
        this.listener = listener;
        this.items.addAll(items);
        this.pageIndex = pageIndex;
    }

    @Override
    public void onLastItemClick() {
        // Reports the page and the current item count, which excludes the trailing CallStep that
        // dispatchUpdate adds.
        this.listener.onInserted(this.pageIndex, this.items.size());
    }

    public void addItem(CallStep item){

        if(this.items.size() == 0){
            this.items.add(item);
        } else {
            this.items.add(items.size() - 1, items.get(items.size() -1));
            this.items.set(items.size() - 1, item);
        }
        // Passes the new size, not the last index; for example, adding to two items passes 3.
        this.dispatchUpdate(this.items.size());
    }

    @Override
    public void onItemClick(int index) {
        this.listener.onItemChanged(this.pageIndex, index, this.items.get(index));
    }
    public List<CallStep> getItems(){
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
        List<CallStep> data = new ArrayList();
        data.addAll(items);
        // The extra entry is appended to a copy, so items itself never contains it.
        data.add(new CallStep(items.size()));
        this.host.showSteps(data, newItemCount);
    }

    public void setItem(int index, CallStep item) {
        this.items.set(index, item);
        this.dispatchUpdate(index);
    }

    public interface Listener {
        void onInserted(int page, int itemCount);
        void onItemChanged(int page, int item, CallStep data);
    }
}
