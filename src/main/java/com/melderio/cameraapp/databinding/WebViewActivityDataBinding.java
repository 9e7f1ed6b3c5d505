package com.melderio.cameraapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * A generated base binding abstract class for the XML file {@code  R.layout.activity_web_view} .
 */
public abstract class WebViewActivityDataBinding extends ViewDataBinding  {


/**
 * Keeps the four view references that the subclass pulls from its bindings slots. localFieldCount
 * is the number of observable fields tracked.
 */
protected WebViewActivityDataBinding(Object bindingComponent, android.view.View root_, int localFieldCount
        , android.widget.FrameLayout flTitle, android.widget.ImageView ivBack, android.widget.TextView tvTitle, android.webkit.WebView webView) {
        super(bindingComponent, root_, localFieldCount);
                this.flTitle = flTitle;
                this.ivBack = ivBack;
                this.tvTitle = tvTitle;
                this.webView = webView;
                }




/**
 * These are public, final references, set once in the constructor. They give callers direct access
 * to the title bar, back button, title and WebView.
 */
public final android.widget.FrameLayout flTitle;
public final android.widget.ImageView ivBack;
public final android.widget.TextView tvTitle;
public final android.webkit.WebView webView;


   /** This Binding object inflates the XML file {@code #R.layout.activity_web_view} with an
       * Android LayoutInflater and the default component, merge boolean and ViewGroup.
       *
       * @param inflater The LayoutInflater used to inflate the binding layout.
       * @param root An optional view hierarchy to search for components that have an android:id which
       * binds them to this Binding object.
       * @param attachToRoot True to try and attach the inflated layout to the root view.
       * @return The instance of the binding for inflated layout.
       */
      public static WebViewActivityDataBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
          // Passes the default component on, so the component-taking overload does the actual
          // inflation.
          return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
          }
          /**
           * This Binding object inflates the XML file {@code R.layout.activity_web_view} with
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
       public static WebViewActivityDataBinding inflate(LayoutInflater inflater,
       ViewGroup root, boolean attachToRoot, Object component) {
           // The result is cast from ViewDataBinding. This is valid only because activity_web_view
           // is the layout id given.
           return (WebViewActivityDataBinding)ViewDataBinding.inflateInternal(inflater, com.melderio.cameraapp.R.layout.activity_web_view, root, attachToRoot, component);
           }
               /**
            * This Binding object inflates the XML file {@code R.layout.activity_web_view} with
            * Android LayoutInflater and the default component.
            *
            * @param inflater The LayoutInflater used to inflate the binding layout.
            * @return The instance of the binding for inflated layout.
            */
         public static WebViewActivityDataBinding inflate(LayoutInflater inflater) {
                 // Uses the same delegation pattern as the overload above, without a parent.
                 return inflate(inflater, DataBindingUtil.getDefaultComponent());
                 }
                 /**
                  * This Binding object inflates the XML file {@code R.layout.activity_web_view} with
                  * Android LayoutInflater and component.
                  *
                  * @deprecated Use {@link #inflate(LayoutInflater)}
                  * @param inflater The LayoutInflater used to inflate the binding layout.
                  * @param component The DataBindingComponent to use with the binding.
                  * @return The instance of the binding for inflated layout.
                  */
                  @Deprecated
               public static WebViewActivityDataBinding inflate(LayoutInflater inflater,
               Object component) {
                   // With no parent and no attach, the inflated root is returned unattached, and
                   // the caller must add getRoot() to a window or view.
                   return (WebViewActivityDataBinding)ViewDataBinding.inflateInternal(inflater, com.melderio.cameraapp.R.layout.activity_web_view,
                      null, false, component);
                   }

                   /**
                    * This Binding object binds the XML file {@code R.layout.activity_web_view} to
                    * a View hierarchy with the DataBindingUtil's default DataBindingComponent.
                    *
                    * @param root The view hierarchy which contains views to be bound.
                    * @return The instance of the binding for the bound layout.
                    */
                   public static WebViewActivityDataBinding bind(View root) {
                       // Wraps a view tree that already exists; nothing is inflated here.
                       return bind(root,DataBindingUtil.getDefaultComponent());
                       }
                       /**
                        * This Binding object binds the XML file {@code R.layout.activity_web_view} to
                        * a View hierarchy with the given DataBindingComponent.
                        *
                        * @deprecated Use {@link #bind(View)}
                        * @param root The view hierarchy which contains views to be bound.
                        * @param bindingComponent The binding component to be used with this binding.
                        * @return The instance of the binding for the bound layout.
                        */
                        @Deprecated
                       public static WebViewActivityDataBinding bind(View root, Object bindingComponent) {
                           // The layout id decides which binding is built. A root that was not
                           // inflated from activity_web_view breaks the cast.
                           return (WebViewActivityDataBinding)bind(bindingComponent,root, com.melderio.cameraapp.R.layout.activity_web_view);
                           }


                       }
