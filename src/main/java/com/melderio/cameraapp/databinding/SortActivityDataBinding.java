package com.melderio.cameraapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * A generated base binding abstract class for the XML file {@code  R.layout.activity_sort} .
 */
public abstract class SortActivityDataBinding extends ViewDataBinding  {


/**
 * Stores the view references that the subclass takes from its bindings slots. localFieldCount is
 * the number of observable fields the binding tracks.
 */
protected SortActivityDataBinding(Object bindingComponent, android.view.View root_, int localFieldCount
        , android.widget.ImageView ivBack, android.widget.ImageView ivGroupInster, android.widget.LinearLayout llNotData, androidx.recyclerview.widget.RecyclerView recyclerView, android.widget.TextView tvTitle) {
        super(bindingComponent, root_, localFieldCount);
                this.ivBack = ivBack;
                this.ivGroupInster = ivGroupInster;
                this.llNotData = llNotData;
                this.recyclerView = recyclerView;
                this.tvTitle = tvTitle;
                }




/**
 * These fields are public and final. Callers read the views directly, and each one is fixed once
 * the constructor has run.
 */
public final android.widget.ImageView ivBack;
public final android.widget.ImageView ivGroupInster;
public final android.widget.LinearLayout llNotData;
public final androidx.recyclerview.widget.RecyclerView recyclerView;
public final android.widget.TextView tvTitle;


   /** This Binding object inflates the XML file {@code #R.layout.activity_sort} with an
       * Android LayoutInflater and the default component, merge boolean and ViewGroup.
       *
       * @param inflater The LayoutInflater used to inflate the binding layout.
       * @param root An optional view hierarchy to search for components that have an android:id which
       * binds them to this Binding object.
       * @param attachToRoot True to try and attach the inflated layout to the root view.
       * @return The instance of the binding for inflated layout.
       */
      public static SortActivityDataBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
          // Delegates with the default component, so all inflation with a parent passes through
          // one overload.
          return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
          }
          /**
           * This Binding object inflates the XML file {@code R.layout.activity_sort} with
           * Android LayoutInflater, component and merge boolean.
           *
           * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
           * @param inflater The LayoutInflater used to inflate the binding layout.
           * @param root An optional view hierarchy to search for components that have an android:id which
           * binds them to this Binding object.
           * @param attachToRoot True to try and attach the inflated layout to the root view.
           * @param component The DataBindingComponent to use with the binding.
           * @return The instance of the binding for inflated layout.
           */
          @Deprecated
       public static SortActivityDataBinding inflate(LayoutInflater inflater,
       ViewGroup root, boolean attachToRoot, Object component) {
           // inflateInternal returns a ViewDataBinding. The cast holds only because the layout id
           // passed is activity_sort.
           return (SortActivityDataBinding)ViewDataBinding.inflateInternal(inflater, com.melderio.cameraapp.R.layout.activity_sort, root, attachToRoot, component);
           }
               /**
            * This Binding object inflates the XML file {@code R.layout.activity_sort} with
            * Android LayoutInflater and the default component.
            *
            * @param inflater The LayoutInflater used to inflate the binding layout.
            * @return The instance of the binding for inflated layout.
            */
         public static SortActivityDataBinding inflate(LayoutInflater inflater) {
                 // Uses the same delegation as the parent-taking overload, with the default
                 // component.
                 return inflate(inflater, DataBindingUtil.getDefaultComponent());
                 }
                 /**
                  * This Binding object inflates the XML file {@code R.layout.activity_sort} with
                  * Android LayoutInflater and component.
                  *
                  * @deprecated Use {@link #inflate(LayoutInflater)}
                  * @param inflater The LayoutInflater used to inflate the binding layout.
                  * @param component The DataBindingComponent to use with the binding.
                  * @return The instance of the binding for inflated layout.
                  */
                  @Deprecated
               public static SortActivityDataBinding inflate(LayoutInflater inflater,
               Object component) {
                   // The parent is null and attachToRoot is false, so the view comes back
                   // detached. The caller must place getRoot() itself, for example with
                   // setContentView.
                   return (SortActivityDataBinding)ViewDataBinding.inflateInternal(inflater, com.melderio.cameraapp.R.layout.activity_sort,
                      null, false, component);
                   }

                   /**
                    * This Binding object binds the XML file {@code R.layout.activity_sort} to
                    * a View hierarchy with the DataBindingUtil's default DataBindingComponent.
                    *
                    * @param root The view hierarchy which contains views to be bound.
                    * @return The instance of the binding for the bound layout.
                    */
                   public static SortActivityDataBinding bind(View root) {
                       // Binds a hierarchy that is already inflated, instead of inflating a new
                       // one.
                       return bind(root,DataBindingUtil.getDefaultComponent());
                       }
                       /**
                        * This Binding object binds the XML file {@code R.layout.activity_sort} to
                        * a View hierarchy with the given DataBindingComponent.
                        *
                        * @deprecated Use {@link #bind(View)}
                        * @param root The view hierarchy which contains views to be bound.
                        * @param bindingComponent The binding component to be used with this binding.
                        * @return The instance of the binding for the bound layout.
                        */
                        @Deprecated
                       public static SortActivityDataBinding bind(View root, Object bindingComponent) {
                           // The layout id picks the binding type. The root must come from
                           // activity_sort, or the cast will not hold.
                           return (SortActivityDataBinding)bind(bindingComponent,root, com.melderio.cameraapp.R.layout.activity_sort);
                           }


                       }
